/*
 * Extends Kafka Streams' KGroupedStream with reduce and aggregate overloads that take a handler
 * object and a method name instead of a functional Reducer or Aggregator, plus Class tokens for
 * the types involved.
 */
package se.fenvifen.oss.kafka.streams;

import org.apache.kafka.common.utils.Bytes;
import org.apache.kafka.streams.kstream.KGroupedStream;
import org.apache.kafka.streams.kstream.KTable;
import org.apache.kafka.streams.kstream.Materialized;
import org.apache.kafka.streams.state.KeyValueStore;

public interface PojoKGroupedStream<K, V> extends KGroupedStream<K,V> {
    KTable<K, V> reduce(final Object handler, final String methodName, final Class<V> valueClass);

    /**
     * Adding a Materialized argument lets the caller name or configure the key-value store that
     * backs the resulting KTable.
     */
    KTable<K, V> reduce(final Object handler, final String methodName, final Class<V> valueClass, final Materialized<K, V, KeyValueStore<Bytes, byte[]>> materialized);

    <VR> KTable<K, VR> aggregate(final Object handler, final String methodName, final Class<K> keyClass, final Class<V> valueClass, final Class<VR> aggregateClass, final Materialized<K, VR, KeyValueStore<Bytes, byte[]>> materialized);

    <VR> KTable<K, VR> aggregate(final Object handler, final String methodName, final Class<K> keyClass, final Class<V> valueClass, final Class<VR> aggregateClass);
}
