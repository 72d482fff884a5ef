/*
 * Extends Kafka Streams' KStream so that each stateless and join operation can also be driven by a
 * named method on a handler object instead of a functional interface. Operations that change the
 * key or value type take Class tokens for the new types, because a method name alone carries no
 * generic type information. Joins against a GlobalKTable take two method names, one for mapping
 * the key and one for joining the values. The overridden KStream methods narrow their return types
 * to PojoKStream and PojoKGroupedStream, so chained calls keep the handler-based overloads
 * available.
 */
package se.fenvifen.oss.kafka.streams;

import java.util.Map;

import org.apache.kafka.streams.KeyValue;
import org.apache.kafka.streams.kstream.ForeachAction;
import org.apache.kafka.streams.kstream.GlobalKTable;
import org.apache.kafka.streams.kstream.JoinWindows;
import org.apache.kafka.streams.kstream.Joined;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.KTable;
import org.apache.kafka.streams.kstream.KeyValueMapper;
import org.apache.kafka.streams.kstream.Predicate;
import org.apache.kafka.streams.kstream.Produced;
import org.apache.kafka.streams.kstream.Serialized;
import org.apache.kafka.streams.kstream.ValueJoiner;
import org.apache.kafka.streams.kstream.ValueMapper;

/**
 * Implementations must satisfy both method sets: the handler-and-name overloads declared here, and
 * every KStream operation with its return type narrowed to the Pojo types.
 */
public interface PojoKStream<K, V> extends KStream<K,V> {

    /**
     * Takes no Class token, because filtering keeps the stream's K and V types unchanged; only the
     * handler and the name of its method are needed.
     */
    PojoKStream<K, V> filter(Object handler, String methodName);

    /**
     * Takes the same arguments as the handler-based filter; the Kafka filterNot semantics keep the
     * records that filter would drop.
     */
    PojoKStream<K, V> filterNot(Object handler, String methodName);

    <KR> PojoKStream<KR, V> selectKey(Object handler, String methodName, Class<KR> keyClass);

    <KR, VR> PojoKStream<KR, VR> map(Object handler, String methodName, Class<KR> keyClass, Class<VR> valueClass);

    <VR> PojoKStream<K, VR> mapValues(Object handler, String methodName, Class<VR> valueClass);

    <KR, VR> PojoKStream<KR, VR> flatMap(Object handler, String methodName, Class<KR> keyClass, Class<VR> valueClass);

    <VR> PojoKStream<K, VR> flatMapValues(Object handler, String methodName, Class<VR> valueClass);

    /**
     * Returns void, so this is a terminal step: nothing can be chained after it, unlike peek,
     * which returns the same stream type.
     */
    void foreach(Object handler, String methodName);

    /**
     * Returns a stream with the same K and V as its input, so a handler-based side step can sit in
     * the middle of a chain.
     */
    PojoKStream<K, V> peek(Object handler, String methodName);

    /**
     * Accepts one or more method names as varargs and returns a Map from String to branch streams,
     * unlike the Predicate overload, which returns an array. The way the map's keys relate to the
     * given names is not fixed by this signature.
     */
    Map<String, PojoKStream<K, V>> branch(Object handler, String ... methodName);

    <KR> PojoKGroupedStream<KR, V> groupBy(final Object handler, final String methodName, final Class<KR> keyClass);

    <KR> PojoKGroupedStream<KR, V> groupBy(final Object handler, final String methodName, final Class<KR> keyClass, final Serialized<KR, V> serialized);

    <VO, VR> PojoKStream<K, VR> join(KStream<K, VO> otherStream, final Object handler, final String methodName, final Class<VR> valueClass, JoinWindows windows);

    <VO, VR> PojoKStream<K, VR> join(KStream<K, VO> otherStream, final Object handler, final String methodName, final Class<VR> valueClass, JoinWindows windows, final Joined<K, V, VO> joined);

    <VO, VR> PojoKStream<K, VR> leftJoin(KStream<K, VO> otherStream, final Object handler, final String methodName, final Class<VR> valueClass, JoinWindows windows);

    <VO, VR> PojoKStream<K, VR> leftJoin(KStream<K, VO> otherStream, final Object handler, final String methodName, final Class<VR> valueClass, JoinWindows windows, final Joined<K, V, VO> joined);

    <VO, VR> PojoKStream<K, VR> outerJoin(KStream<K, VO> otherStream, final Object handler, final String methodName, final Class<VR> valueClass, JoinWindows windows);

    <VO, VR> PojoKStream<K, VR> outerJoin(KStream<K, VO> otherStream, final Object handler, final String methodName, final Class<VR> valueClass, JoinWindows windows, final Joined<K, V, VO> joined);

    <VT, VR> PojoKStream<K, VR> join(KTable<K, VT> table, final Object handler, final String methodName, final Class<VR> valueClass);

    <VT, VR> PojoKStream<K, VR> join(KTable<K, VT> table, final Object handler, final String methodName, final Class<VR> valueClass, final Joined<K, V, VT> joined);

    <VT, VR> PojoKStream<K, VR> leftJoin(KTable<K, VT> table, final Object handler, final String methodName, final Class<VR> valueClass);

    <VT, VR> PojoKStream<K, VR> leftJoin(KTable<K, VT> table, final Object handler, final String methodName, final Class<VR> valueClass, final Joined<K, V, VT> joined);

    <GK, GV, RV> PojoKStream<K, RV> join(final GlobalKTable<GK, GV> globalTable, final Object handler, final String keyMethodName, final String methodName, final Class<RV> valueClass);

    <GK, GV, RV> PojoKStream<K, RV> leftJoin(final GlobalKTable<GK, GV> globalTable, final Object handler, final String keyMethodName, final String methodName, final Class<RV> valueClass);

    /**
     * This override and the ones below narrow KStream's return types covariantly, so a chain such
     * as filter followed by a handler-based mapValues compiles without casts.
     */
    @Override
    PojoKStream<K, V> filter(Predicate<? super K, ? super V> predicate);

    @Override
    PojoKStream<K, V> filterNot(Predicate<? super K, ? super V> predicate);

    @Override
    <K1> PojoKStream<K1, V> selectKey(KeyValueMapper<? super K, ? super V, ? extends K1> mapper);

    @Override
    <K1, V1> PojoKStream<K1, V1> map(KeyValueMapper<? super K, ? super V, ? extends KeyValue<? extends K1, ? extends V1>> mapper);

    @Override
    <V1> PojoKStream<K, V1> mapValues(ValueMapper<? super V, ? extends V1> mapper);

    @Override
    <K1, V1> PojoKStream<K1, V1> flatMap(KeyValueMapper<? super K, ? super V, ? extends Iterable<? extends KeyValue<? extends K1, ? extends V1>>> mapper);

    @Override
    <V1> PojoKStream<K, V1> flatMapValues(ValueMapper<? super V, ? extends Iterable<? extends V1>> mapper);

    /**
     * Returns an array of a generic type, so callers index the branches by the position of the
     * predicates they passed.
     */
    @Override
    PojoKStream<K, V>[] branch(Predicate<? super K, ? super V>... predicates);

    /**
     * Returns PojoKGroupedStream instead of KGroupedStream, so the handler-based reduce and
     * aggregate stay reachable after grouping.
     */
    @Override
    <K1> PojoKGroupedStream<K1, V> groupBy(KeyValueMapper<? super K, ? super V, K1> mapper);

    @Override
    <KR> PojoKGroupedStream<KR, V> groupBy(KeyValueMapper<? super K, ? super V, KR> mapper, Serialized<KR, V> serialized);

    /**
     * Grouping by the existing key keeps K, and still yields a PojoKGroupedStream for the
     * handler-based aggregation overloads.
     */
    @Override
    PojoKGroupedStream<K, V> groupByKey();

    @Override
    PojoKGroupedStream<K, V> groupByKey(Serialized<K, V> serialized);

    /**
     * Merging accepts any KStream with matching K and V, but still returns a PojoKStream, so the
     * merged result keeps the extended API.
     */
    @Override
    PojoKStream<K, V> merge(KStream<K, V> stream);

    /**
     * Both through overloads write records to the named topic and read them back, returning a
     * PojoKStream with K and V unchanged.
     */
    @Override
    PojoKStream<K, V> through(String topic, Produced<K, V> produced);

    @Override
    PojoKStream<K, V> peek(ForeachAction<? super K, ? super V> action);

    @Override
    PojoKStream<K, V> through(String topic);

    /**
     * The windowed stream-stream joins from here on only change the return type; their join logic
     * still comes from the ValueJoiner argument.
     */
    @Override
    <V1, R> PojoKStream<K, R> join(KStream<K, V1> otherStream, ValueJoiner<? super V, ? super V1, ? extends R> joiner, JoinWindows windows);

    @Override
    <VO, VR> PojoKStream<K, VR> join(KStream<K, VO> otherStream, ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows, Joined<K, V, VO> joined);

    @Override
    <V1, R> PojoKStream<K, R> outerJoin(KStream<K, V1> otherStream, ValueJoiner<? super V, ? super V1, ? extends R> joiner, JoinWindows windows);

    @Override
    <VO, VR> PojoKStream<K, VR> outerJoin(KStream<K, VO> otherStream, ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows,
                                          Joined<K, V, VO> joined);

    @Override
    <V1, R> PojoKStream<K, R> leftJoin(KStream<K, V1> otherStream, ValueJoiner<? super V, ? super V1, ? extends R> joiner, JoinWindows windows);

    @Override
    <VO, VR> PojoKStream<K, VR> leftJoin(KStream<K, VO> otherStream, ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows,
                                         Joined<K, V, VO> joined);

    @Override
    <V1, R> PojoKStream<K, R> join(KTable<K, V1> table, ValueJoiner<? super V, ? super V1, ? extends R> joiner);

    @Override
    <VT, VR> PojoKStream<K, VR> join(KTable<K, VT> table, ValueJoiner<? super V, ? super VT, ? extends VR> joiner, Joined<K, V, VT> joined);

    /**
     * The GlobalKTable joins take a KeyValueMapper that derives the lookup key from each record,
     * so the stream's own key type K remains in the result.
     */
    @Override
    <K1, V1, R> PojoKStream<K, R> leftJoin(GlobalKTable<K1, V1> globalTable, KeyValueMapper<? super K, ? super V, ? extends K1> keyMapper, ValueJoiner<? super V, ? super V1, ? extends R> joiner);

    @Override
    <K1, V1, V2> PojoKStream<K, V2> join(GlobalKTable<K1, V1> globalTable, KeyValueMapper<? super K, ? super V, ? extends K1> keyMapper, ValueJoiner<? super V, ? super V1, ? extends V2> joiner);

    @Override
    <V1, R> PojoKStream<K, R> leftJoin(KTable<K, V1> table, ValueJoiner<? super V, ? super V1, ? extends R> joiner);

    @Override
    <VT, VR> PojoKStream<K, VR> leftJoin(KTable<K, VT> table, ValueJoiner<? super V, ? super VT, ? extends VR> joiner, Joined<K, V, VT> joined);
}
