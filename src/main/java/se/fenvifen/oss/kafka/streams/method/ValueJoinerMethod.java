package se.fenvifen.oss.kafka.streams.method;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.ValueJoiner;

import se.fenvifen.oss.kafka.streams.method.parameter.ParameterResolver;

/**
 * Wrapper for {@link se.fenvifen.oss.kafka.streams.annotation.ValueJoiner} annotated methods
 *
 * @param <V1> value type of this side
 * @param <V2> value type of the other side
 * @param <VR> result value type
 */
public class ValueJoinerMethod<V1, V2, VR> implements ValueJoiner<V1, V2, VR> {
	private Object pojo;
	private MethodInvoker methodInvoker;
	private ParameterResolver parameterResolver;

	public ValueJoinerMethod(@NotNull Object pojo,
	                         @NotNull Method method,
	                         @NotNull ParameterResolver parameterResolver) {
		// The pojo is the receiver for every join result.
		this.pojo = pojo;
		// The fully qualified name keeps the annotation apart from the Kafka ValueJoiner interface
		// imported above.
		this.methodInvoker = new MethodInvoker(method, se.fenvifen.oss.kafka.streams.annotation.ValueJoiner.class);
		// The resolver decides which of the two sides each parameter receives.
		this.parameterResolver = parameterResolver;
	}

	/**
	 * A handler used for left or outer joins must accept null on either side. Concatenation turns
	 * it into "null", as the tests expect.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public VR apply(V1 value1, V2 value2) {
		// value1 is this stream's value and value2 the other side's; a side with no match in a left
		// or outer join comes as null.
		return (VR) this.methodInvoker.invoke(this.pojo, this.parameterResolver.resolveParameters(value1, value2));
	}

}
