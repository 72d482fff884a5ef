package se.fenvifen.oss.kafka.streams.builder;

import javax.validation.constraints.NotNull;

import org.apache.kafka.streams.KeyValue;

import se.fenvifen.oss.kafka.streams.annotation.Map;

/**
 * Builds a key-value mapper from a {@link Map} annotated method, which returns a {@link KeyValue}
 *
 * @param <K> input key type
 * @param <V> input value type
 * @param <KR> output key type
 * @param <VR> output value type
 */
public class MapBuilder<K, V, KR, VR> extends KeyValueMapperBuilder<K, V, KeyValue<KR, VR>> {

	/**
	 * This only fixes the annotation. The returned KeyValue becomes the outgoing record's key and
	 * value.
	 */
	public MapBuilder(@NotNull Object pojo) {
		super(pojo, Map.class);
	}

}
