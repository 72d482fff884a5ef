package se.fenvifen.oss.kafka.streams.builder;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.ValueJoiner;

import se.fenvifen.oss.kafka.streams.annotation.JoinedValue;
import se.fenvifen.oss.kafka.streams.annotation.Value;
import se.fenvifen.oss.kafka.streams.method.ValueJoinerMethod;
import se.fenvifen.oss.kafka.streams.method.parameter.TwoParameterResolver;

/**
 * Builds a {@link ValueJoiner} from a {@link se.fenvifen.oss.kafka.streams.annotation.ValueJoiner}
 * annotated method, which takes this side's value, the other side's, or both
 *
 * @param <V1> value type of this side
 * @param <V2> value type of the other side
 * @param <VR> result value type
 */
public class ValueJoinerBuilder<V1, V2, VR> extends OperatorBuilder {

	public ValueJoinerBuilder(@NotNull Object pojo) {
		super(pojo, se.fenvifen.oss.kafka.streams.annotation.ValueJoiner.class);
	}

	public ValueJoinerBuilder<V1, V2, VR> methodName(String methodName) {
		this.methodName = methodName;
		return this;
	}

	/**
	 * Only types the result; the method's return type is not checked.
	 */
	@SuppressWarnings("unchecked")
	public <T> ValueJoinerBuilder<V1, V2, T> to(Class<T> resultClass) {
		// The same instance comes back, so a method name set before this call is kept.
		return (ValueJoinerBuilder<V1, V2, T>) this;
	}

	public ValueJoiner<V1, V2, VR> build() {
		Method method = findMethod();
		// @Value binds this stream's value and @JoinedValue the other side's. The method may take
		// either one alone or both, in any order.
		return new ValueJoinerMethod<>(pojo, method, new TwoParameterResolver(method, Value.class, JoinedValue.class));
	}
}
