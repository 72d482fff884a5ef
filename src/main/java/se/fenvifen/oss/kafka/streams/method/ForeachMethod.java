package se.fenvifen.oss.kafka.streams.method;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.ForeachAction;

import se.fenvifen.oss.kafka.streams.annotation.Foreach;
import se.fenvifen.oss.kafka.streams.method.parameter.ParameterResolver;

/**
 * Wrapper for {@link Foreach} annotated methods.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class ForeachMethod<K, V> implements ForeachAction<K, V> {
	private MethodInvoker methodInvoker;
	private Object pojo;
	private ParameterResolver parameterResolver;

	/**
	 * Creates a new method wrapper
	 *
	 * @param pojo              the object to which the method belongs
	 * @param method            the method to invoke
	 * @param parameterResolver parameter value resolver
	 */
	public ForeachMethod(@NotNull Object pojo, @NotNull Method method,
	                     @NotNull ParameterResolver parameterResolver) {
		this.pojo = pojo;
		// The Foreach annotation class is handed to the invoker along with the method.
		this.methodInvoker = new MethodInvoker(method, Foreach.class);
		this.parameterResolver = parameterResolver;
	}

	@Override
	public void apply(K key, V value) {
		// Any return value of the pojo method is dropped, since a foreach action yields nothing.
		this.methodInvoker.invoke(pojo, this.parameterResolver.resolveParameters(key, value));
	}
}
