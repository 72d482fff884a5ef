package se.fenvifen.oss.kafka.streams.builder;

import javax.validation.constraints.NotNull;

import se.fenvifen.oss.kafka.streams.annotation.SelectKey;

/**
 * Builds a key mapper from a {@link SelectKey} annotated method
 *
 * @param <K> input key type
 * @param <V> value type
 * @param <KR> output key type
 *
 */
public class SelectKeyBuilder<K, V, KR> extends KeyValueMapperBuilder<K, V, KR> {

	/**
	 * The method named later is looked up among the pojo's methods that carry the SelectKey
	 * annotation.
	 */
	public SelectKeyBuilder(@NotNull Object pojo) {
		super(pojo, SelectKey.class);
	}
	
}
