package se.fenvifen.oss.kafka.streams.builder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.KeyValueMapper;

import se.fenvifen.oss.kafka.streams.annotation.Key;
import se.fenvifen.oss.kafka.streams.annotation.Value;
import se.fenvifen.oss.kafka.streams.method.KeyValueMapperMethod;
import se.fenvifen.oss.kafka.streams.method.parameter.TwoParameterResolver;

/**
 * Builds a {@link KeyValueMapper} from a method that carries the given operator annotation and
 * takes the key, the value, or both
 *
 * @param <K> key type
 * @param <V> value type
 * @param <VR> result type
 */
public class KeyValueMapperBuilder<K, V, VR> extends OperatorBuilder {

	/**
	 * The annotation is passed in, so SelectKey, Map and FlatMap share this builder and its
	 * lookup.
	 */
	public KeyValueMapperBuilder(@NotNull Object pojo, @NotNull Class<? extends Annotation> operatorAnnotationClass) {
		super(pojo, operatorAnnotationClass);
	}

	public KeyValueMapperBuilder<K, V, VR> methodName(String methodName) {
		this.methodName = methodName;
		return this;
	}

	/**
	 * Only types the result; the method's return type is not checked.
	 */
	@SuppressWarnings("unchecked")
	public <T> KeyValueMapperBuilder<K, V, T> to(Class<T> resultClass) {
		// The same instance comes back, so a method name set before this call is kept.
		return (KeyValueMapperBuilder<K, V, T>) this;
	}

	public KeyValueMapper<K, V, VR> build() {
		Method method = findMethod();
		// The annotation class is passed on so that reflection failures name the annotation the
		// caller used.
		return new KeyValueMapperMethod<>(pojo, method, new TwoParameterResolver(method, Key.class, Value.class),
			operatorAnnotationClass);
	}
}
