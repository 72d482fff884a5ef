/*
 * Adapts a pojo method to the Kafka Streams Initializer interface, producing the starting
 * aggregate by invoking the method on the pojo.
 */
package se.fenvifen.oss.kafka.streams.method;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.Initializer;

import se.fenvifen.oss.kafka.streams.annotation.Predicate;
import se.fenvifen.oss.kafka.streams.method.parameter.ParameterResolver;

/**
 * Wrapper for initializer methods
 *
 * @param <VA> the aggregate type
 */
public class InitializerMethod<VA> implements Initializer<VA> {
	private Object pojo;
	private MethodInvoker methodInvoker;
	private ParameterResolver parameterResolver;

	public InitializerMethod(@NotNull Object pojo,
	                         @NotNull Method method, @NotNull ParameterResolver parameterResolver) {
		this.pojo = pojo;
		this.parameterResolver = parameterResolver;
		this.methodInvoker = new MethodInvoker(method, Predicate.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public VA apply() {
		// The resolver is called with no values, so any arguments come from the resolver alone.
		// The cast to VA is unchecked, so a wrong return type fails later, where the aggregate is
		// used.
		return (VA) methodInvoker.invoke(pojo, this.parameterResolver.resolveParameters());
	}
}
