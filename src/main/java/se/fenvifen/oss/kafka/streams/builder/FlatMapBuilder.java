package se.fenvifen.oss.kafka.streams.builder;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.KeyValue;

import se.fenvifen.oss.kafka.streams.annotation.FlatMap;

/**
 * Builds a key-value mapper from a {@link FlatMap} annotated method, which returns an
 * {@link Iterable} of {@link KeyValue}
 *
 * @param <K> input key type
 * @param <V> input value type
 * @param <KR> output key type
 * @param <VR> output value type
 */
public class FlatMapBuilder<K, V, KR, VR> extends KeyValueMapperBuilder<K, V, Iterable<KeyValue<KR, VR>>> {

	/**
	 * This only fixes the annotation. Lookup, parameter binding and build come from
	 * KeyValueMapperBuilder, whose result here is an Iterable of KeyValue.
	 */
	public FlatMapBuilder(@NotNull Object pojo) {
		super(pojo, FlatMap.class);
	}

}
