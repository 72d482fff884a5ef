/*
 * Adapts a pojo method to the Kafka Streams Reducer interface. It combines the current aggregate
 * with a new value by invoking the method on the pojo, using the two values after the parameter
 * resolver has processed them.
 */
package se.fenvifen.oss.kafka.streams.method;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.Reducer;

import se.fenvifen.oss.kafka.streams.method.parameter.ParameterResolver;

/**
 * Wrapper for {@link se.fenvifen.oss.kafka.streams.annotation.Reducer} annotated methods
 *
 * @param <V> value type
 */
public class ReducerMethod<V> implements Reducer<V> {

	private MethodInvoker methodInvoker;
	private Object pojo;
	private ParameterResolver parameterResolver;

	public ReducerMethod(@NotNull Object pojo, @NotNull Method method,
	                     @NotNull ParameterResolver parameterResolver) {
		this.pojo = pojo;
		this.parameterResolver = parameterResolver;
		this.methodInvoker = new MethodInvoker(method, se.fenvifen.oss.kafka.streams.annotation.Reducer.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V apply(V value1, V value2) {
		// value1 and value2 are handed to the resolver in that order. A resolver that returns its
		// input unchanged keeps that order for the method.
		return (V) this.methodInvoker.invoke(pojo, this.parameterResolver.resolveParameters(value1, value2));
	}

}
