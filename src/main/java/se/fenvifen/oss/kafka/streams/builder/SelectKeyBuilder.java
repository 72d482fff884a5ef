package se.fenvifen.oss.kafka.streams.builder;

import javax.validation.constraints.NotNull;

import se.fenvifen.oss.kafka.streams.annotation.SelectKey;

/**
 * Wrapper for {@link SelectKey} annotated methods
 *
 * @param <K> input key type
 * @param <V> value type
 * @param <KR> output key type
 *
 */
public class SelectKeyBuilder<K, V, KR> extends KeyValueMapperBuilder<K, V, KR> {

	/**
	 * The pojo is scanned for methods carrying the SelectKey annotation, and each is wrapped as a
	 * key mapper.
	 */
	public SelectKeyBuilder(@NotNull Object pojo) {
		super(pojo, SelectKey.class);
	}
	
}
