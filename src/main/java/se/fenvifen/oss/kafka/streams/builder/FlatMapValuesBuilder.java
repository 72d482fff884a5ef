package se.fenvifen.oss.kafka.streams.builder;

import javax.validation.constraints.NotNull;

import se.fenvifen.oss.kafka.streams.annotation.FlatMapValues;

/**
 * Builds a value mapper from a {@link FlatMapValues} annotated method, which returns an
 * {@link Iterable}
 *
 * @param <V> value type
 * @param <VR> output value type
 */
public class FlatMapValuesBuilder<V, VR> extends ValueMapperBuilder<V, Iterable<VR>> {

	/**
	 * This uses ValueMapperBuilder's protected constructor, so FlatMapValues is the annotation
	 * looked for.
	 */
	public FlatMapValuesBuilder(@NotNull Object pojo) {
		super(pojo, FlatMapValues.class);
	}

}
