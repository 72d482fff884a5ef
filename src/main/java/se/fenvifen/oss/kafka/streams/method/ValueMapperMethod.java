/*
 * Adapts a pojo method to the Kafka Streams ValueMapper interface. Unlike the other wrappers, it
 * takes the operator annotation class as a constructor argument, so one class can serve any
 * value-mapping operator. Each apply call resolves the value into arguments and invokes the method
 * on the pojo.
 */
package se.fenvifen.oss.kafka.streams.method;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.ValueMapper;

import se.fenvifen.oss.kafka.streams.method.parameter.ParameterResolver;

/**
 * Wrapper for value mapping methods annotated with the given operator annotation
 *
 * @param <V> value type
 * @param <VR> result value type
 */
public class ValueMapperMethod<V, VR> implements ValueMapper<V, VR> {
	private Object pojo;
	private MethodInvoker methodInvoker;
	private ParameterResolver parameterResolver;

	public ValueMapperMethod(@NotNull Object pojo,
	                         @NotNull Method method,
	                         @NotNull ParameterResolver parameterResolver,
	                         @NotNull Class<? extends Annotation> operatorAnnotationClass) {
		this.pojo = pojo;
		this.methodInvoker = new MethodInvoker(method, operatorAnnotationClass);
		this.parameterResolver = parameterResolver;
	}

	@SuppressWarnings("unchecked")
	@Override
	public VR apply(V value) {
		// The cast to VR is unchecked and erased, so a wrong return type shows up only where the
		// result is used.
		return (VR) this.methodInvoker.invoke(this.pojo, this.parameterResolver.resolveParameters(value));
	}

}
