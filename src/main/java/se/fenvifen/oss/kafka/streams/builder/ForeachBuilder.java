package se.fenvifen.oss.kafka.streams.builder;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.ForeachAction;

import se.fenvifen.oss.kafka.streams.annotation.Foreach;
import se.fenvifen.oss.kafka.streams.annotation.Key;
import se.fenvifen.oss.kafka.streams.annotation.Value;
import se.fenvifen.oss.kafka.streams.method.ForeachMethod;
import se.fenvifen.oss.kafka.streams.method.parameter.TwoParameterResolver;

/**
 * Builds a {@link ForeachAction} from a {@link Foreach} annotated method, which takes the key, the
 * value, or both
 *
 * @param <K> key type
 * @param <V> value type
 */
public class ForeachBuilder<K, V> extends OperatorBuilder {

	public ForeachBuilder(@NotNull Object pojo) {
		super(pojo, Foreach.class);
	}

	public ForeachBuilder<K, V> methodName(String methodName) {
		this.methodName = methodName;
		return this;
	}

	/**
	 * The method is found once and given to both the resolver and the wrapper.
	 */
	public ForeachAction<K, V> build() {
		Method method = findMethod();
		// Parameters are bound by their @Key and @Value annotations, not by position. A method may
		// therefore take either one alone, or both in any order.
		return new ForeachMethod<>(pojo, method, new TwoParameterResolver(method, Key.class, Value.class));
	}
}
