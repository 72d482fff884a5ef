package se.fenvifen.oss.kafka.streams.builder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.ValueMapper;

import se.fenvifen.oss.kafka.streams.method.ValueMapperMethod;
import se.fenvifen.oss.kafka.streams.method.parameter.DefaultParameterResolver;

/**
 * Builds a {@link ValueMapper} from a {@link se.fenvifen.oss.kafka.streams.annotation.ValueMapper}
 * annotated method, which takes the value alone
 *
 * @param <V> value type
 * @param <VR> result value type
 */
public class ValueMapperBuilder<V, VR> extends OperatorBuilder {

	/**
	 * Subclasses use the protected constructor to look for a different annotation with the same
	 * build.
	 */
	public ValueMapperBuilder(@NotNull Object pojo) {
		this(pojo, se.fenvifen.oss.kafka.streams.annotation.ValueMapper.class);
	}

	protected ValueMapperBuilder(@NotNull Object pojo, @NotNull Class<? extends Annotation> operatorAnnotationClass) {
		super(pojo, operatorAnnotationClass);
	}

	/**
	 * Returns this builder so the name can be chained before to() or build().
	 */
	public ValueMapperBuilder<V, VR> methodName(String methodName) {
		this.methodName = methodName;
		return this;
	}

	/**
	 * Only types the result; the method's return type is not checked.
	 */
	@SuppressWarnings("unchecked")
	public <T> ValueMapperBuilder<V, T> to(Class<T> resultClass) {
		// The same instance comes back, so a method name set before this call is kept.
		return (ValueMapperBuilder<V, T>) this;
	}

	public ValueMapper<V, VR> build() {
		Method method = findMethod();
		// Only the value is passed, so its parameter needs no @Value. The annotation class is
		// passed on so that errors name FlatMapValues when a subclass builds.
		return new ValueMapperMethod<>(pojo, method, new DefaultParameterResolver(), operatorAnnotationClass);
	}
}
