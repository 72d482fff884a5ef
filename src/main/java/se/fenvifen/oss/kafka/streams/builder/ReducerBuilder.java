package se.fenvifen.oss.kafka.streams.builder;

import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.Reducer;

import se.fenvifen.oss.kafka.streams.annotation.AggregatedValue;
import se.fenvifen.oss.kafka.streams.annotation.Value;
import se.fenvifen.oss.kafka.streams.method.ReducerMethod;
import se.fenvifen.oss.kafka.streams.method.parameter.TwoParameterResolver;

/**
 * Builds a {@link Reducer} from a {@link se.fenvifen.oss.kafka.streams.annotation.Reducer}
 * annotated method, which takes the aggregate so far, the new value, or both
 *
 * @param <V> value type
 */
public class ReducerBuilder<V> extends OperatorBuilder {

	public ReducerBuilder(@NotNull Object pojo) {
		super(pojo, se.fenvifen.oss.kafka.streams.annotation.Reducer.class);
	}

	public ReducerBuilder<V> methodName(String methodName) {
		this.methodName = methodName;
		return this;
	}

	public Reducer<V> build() {
		Method method = findMethod();
		// The aggregate so far is the first argument and the new value the second. Reducing
		// "apple" then "avocado" gives "appleavocado".
		return new ReducerMethod<>(pojo, method, new TwoParameterResolver(method, AggregatedValue.class, Value.class));
	}
}
