/*
 * Adapts a pojo method to the Kafka Streams Aggregator interface. Each apply call passes the key,
 * value and current aggregate through the parameter resolver, then invokes the method on the pojo
 * and returns its result as the new aggregate.
 */
package se.fenvifen.oss.kafka.streams.method;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.Aggregator;

import se.fenvifen.oss.kafka.streams.method.parameter.ParameterResolver;

/**
 * Wrapper for {@link se.fenvifen.oss.kafka.streams.annotation.Aggregator} annotated methods
 *
 * @param <K> key type
 * @param <V> value type
 * @param <VA> aggregate type
 */
public class AggregatorMethod<K,V,VA> implements Aggregator<K,V,VA> {

	private MethodInvoker methodInvoker;
	private Object pojo;
	private ParameterResolver parameterResolver;

	public AggregatorMethod(@NotNull Object pojo,
	                        @NotNull Method method,
	                        @NotNull ParameterResolver parameterResolver) {
		this.pojo = pojo;
		this.parameterResolver = parameterResolver;
		this.methodInvoker = new MethodInvoker(method, se.fenvifen.oss.kafka.streams.annotation.Aggregator.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public VA apply(K key, V value, VA aggregate) {
		// The cast to VA is erased at runtime, so a wrong return type fails only where the caller
		// uses the aggregate.
		return (VA) this.methodInvoker.invoke(pojo, this.parameterResolver.resolveParameters(key, value, aggregate));
	}

}
