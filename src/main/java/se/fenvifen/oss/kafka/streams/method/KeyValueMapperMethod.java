package se.fenvifen.oss.kafka.streams.method;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.KeyValueMapper;

import se.fenvifen.oss.kafka.streams.method.parameter.ParameterResolver;

/**
 * Wrapper for key and value mapping methods annotated with the given operator annotation
 *
 * @param <K> key type
 * @param <V> value type
 * @param <VR> result type
 */
public class KeyValueMapperMethod<K, V, VR> implements KeyValueMapper<K, V, VR> {
	/**
	 * The method is invoked on this instance for every record.
	 */
	private Object pojo;
	private MethodInvoker methodInvoker;
	private ParameterResolver parameterResolver;

	public KeyValueMapperMethod(@NotNull Object pojo,
	                            @NotNull Method method,
	                            @NotNull ParameterResolver parameterResolver,
	                            @NotNull Class<? extends Annotation> operatorAnnotationClass) {
		this.pojo = pojo;
		// The annotation class comes from the caller, so one wrapper serves selectKey, map and
		// flatMap.
		this.methodInvoker = new MethodInvoker(method, operatorAnnotationClass);
		this.parameterResolver = parameterResolver;
	}

	@SuppressWarnings("unchecked")
	@Override
	public VR apply(K key, V value) {
		// Parameters are resolved again for each record. The cast is unchecked, so a wrong return
		// type fails later, where Kafka uses the result.
		return (VR) this.methodInvoker.invoke(this.pojo, this.parameterResolver.resolveParameters(key, value));
	}

}
