/*
 * Adapts a pojo method to the Kafka Streams Predicate interface. The test method resolves the
 * record key and value into arguments, invokes the method on the pojo, and uses its return value
 * as the filter decision.
 */
package se.fenvifen.oss.kafka.streams.method;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.Predicate;

import se.fenvifen.oss.kafka.streams.method.parameter.ParameterResolver;

/**
 * Wrapper for {@link se.fenvifen.oss.kafka.streams.annotation.Predicate} annotated methods
 *
 * @param <K> key type
 * @param <V> value type
 */
public class PredicateMethod<K,V> implements Predicate<K,V> {
	private Object pojo;
	private MethodInvoker methodInvoker;
	private ParameterResolver parameterResolver;

	public PredicateMethod(@NotNull Object pojo,
	                       @NotNull Method method, @NotNull ParameterResolver parameterResolver) {
		this.pojo = pojo;
		this.parameterResolver = parameterResolver;
		this.methodInvoker = new MethodInvoker(method, se.fenvifen.oss.kafka.streams.annotation.Predicate.class);
	}

	@Override
	public boolean test(K key, V value) {
		// The result is cast to Boolean and unboxed, so a null return throws NullPointerException
		// and a non-Boolean return throws ClassCastException.
		return (Boolean) methodInvoker.invoke(pojo, this.parameterResolver.resolveParameters(key, value));
	}
}
