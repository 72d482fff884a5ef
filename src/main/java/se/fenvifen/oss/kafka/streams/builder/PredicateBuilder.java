package se.fenvifen.oss.kafka.streams.builder;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.Predicate;

import se.fenvifen.oss.kafka.streams.annotation.Key;
import se.fenvifen.oss.kafka.streams.annotation.Value;
import se.fenvifen.oss.kafka.streams.method.PredicateMethod;
import se.fenvifen.oss.kafka.streams.method.parameter.TwoParameterResolver;

/**
 * Builds a {@link Predicate} from a {@link se.fenvifen.oss.kafka.streams.annotation.Predicate}
 * annotated method, which takes the key, the value, or both
 *
 * @param <K> key type
 * @param <V> value type
 */
public class PredicateBuilder<K, V> extends OperatorBuilder {

	public PredicateBuilder(@NotNull Object pojo) {
		super(pojo, se.fenvifen.oss.kafka.streams.annotation.Predicate.class);
	}

	public PredicateBuilder<K, V> methodName(String methodName) {
		this.methodName = methodName;
		return this;
	}

	/**
	 * The method is found once and given to both the resolver and the wrapper.
	 */
	public Predicate<K, V> build() {
		Method method = findMethod();
		// Parameters are bound by @Key and @Value, not by position. A parameter with neither
		// annotation makes the build fail with IllegalArgumentException.
		return new PredicateMethod<>(pojo, method, new TwoParameterResolver(method, Key.class, Value.class));
	}
}
