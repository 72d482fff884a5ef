package se.fenvifen.oss.kafka.streams.builder;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.kstream.Aggregator;
import org.apache.kafka.streams.kstream.Initializer;

import se.fenvifen.oss.kafka.streams.method.AggregatorMethod;
import se.fenvifen.oss.kafka.streams.method.InitializerMethod;
import se.fenvifen.oss.kafka.streams.method.parameter.DefaultParameterResolver;
import se.fenvifen.oss.kafka.streams.method.parameter.NoArgsParameterResolver;

/**
 * Builds an {@link Aggregator} from a {@link se.fenvifen.oss.kafka.streams.annotation.Aggregator}
 * annotated method, which takes the key, the value and the aggregate in that order, and an
 * {@link Initializer} from the method that its annotation names
 *
 * @param <K> key type
 * @param <V> value type
 * @param <VA> aggregate type
 */
public class AggregatorBuilder<K, V, VA> extends OperatorBuilder {

	/**
	 * The annotation class is fixed here; callers only choose the pojo and the method name.
	 */
	public AggregatorBuilder(@NotNull Object pojo) {
		super(pojo, se.fenvifen.oss.kafka.streams.annotation.Aggregator.class);
	}

	public AggregatorBuilder<K, V, VA> methodName(String methodName) {
		this.methodName = methodName;
		return this;
	}

	public Aggregator<K, V, VA> build() {
		// No annotation picks the parameters here. The method's parameters must come in the order
		// key, value, aggregate.
		return new AggregatorMethod<>(pojo, findMethod(), new DefaultParameterResolver());
	}

	/**
	 * The initializer is found on the same pojo by the name alone; it takes no parameters.
	 */
	public Initializer<VA> buildInitializer() {
		// This looks up the aggregator method a second time, only to read the initializer name
		// from its annotation.
		String initializerMethodName = findMethod()
			.getAnnotation(se.fenvifen.oss.kafka.streams.annotation.Aggregator.class).initializerMethod();
		// A null annotation class means the initializer needs no annotation of its own. The first
		// method found with that name is used.
		return new InitializerMethod<>(pojo, findMethod(initializerMethodName, null), new NoArgsParameterResolver());
	}
}
