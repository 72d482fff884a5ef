package se.fenvifen.oss.kafka.streams.builder;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.KeyValue;

import se.fenvifen.oss.kafka.streams.annotation.FlatMap;

/**
 * Wrapper for {@link FlatMap} annotated methods, which return an {@link Iterable} of
 * {@link KeyValue}
 *
 * @param <K> input key type
 * @param <V> input value type
 * @param <KR> output key type
 * @param <VR> output value type
 */
public class FlatMapBuilder<K, V, KR, VR> extends KeyValueMapperBuilder<K, V, Iterable<KeyValue<KR, VR>>> {

	public FlatMapBuilder(@NotNull Object pojo) {
		super(pojo, FlatMap.class);
	}

}
