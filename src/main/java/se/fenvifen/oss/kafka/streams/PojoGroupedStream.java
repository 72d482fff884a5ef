/*
 * Wraps a Kafka KGroupedStream so that reduce and aggregate can also take a handler object and a
 * method name instead of functional objects. Those overloads find the handler method through
 * ReducerBuilder or AggregatorBuilder, which wrap it in a Reducer, or in an Initializer and an
 * Aggregator. They then pass these to this class's own functional overloads, which forward them to
 * the wrapped stream. Every other operation, including counts, windowed variants and windowedBy,
 * forwards its arguments unchanged and returns the wrapped stream's result. The wrapped stream is
 * the only state and is set once by the constructor.
 */
package se.fenvifen.oss.kafka.streams;

import javax.validation.constraints.NotNull;

import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.common.utils.Bytes;
import org.apache.kafka.streams.kstream.Aggregator;
import org.apache.kafka.streams.kstream.Initializer;
import org.apache.kafka.streams.kstream.KGroupedStream;
import org.apache.kafka.streams.kstream.KTable;
import org.apache.kafka.streams.kstream.Materialized;
import org.apache.kafka.streams.kstream.Merger;
import org.apache.kafka.streams.kstream.Reducer;
import org.apache.kafka.streams.kstream.SessionWindowedKStream;
import org.apache.kafka.streams.kstream.SessionWindows;
import org.apache.kafka.streams.kstream.TimeWindowedKStream;
import org.apache.kafka.streams.kstream.Window;
import org.apache.kafka.streams.kstream.Windowed;
import org.apache.kafka.streams.kstream.Windows;
import org.apache.kafka.streams.processor.StateStoreSupplier;
import org.apache.kafka.streams.state.KeyValueStore;
import org.apache.kafka.streams.state.SessionStore;
import org.apache.kafka.streams.state.WindowStore;

import se.fenvifen.oss.kafka.streams.builder.AggregatorBuilder;
import se.fenvifen.oss.kafka.streams.builder.ReducerBuilder;

/**
 * Wraps a KGroupedStream and adds the reduce and aggregate overloads that take a pojo and a method
 * name. Every other operation calls straight through to the wrapped grouped stream.
 */
public class PojoGroupedStream<K, V> implements PojoKGroupedStream<K, V> {

    /**
     * Target of every call in this class; no method here reassigns it, so every table built
     * through one wrapper comes from the same grouping.
     */
    private KGroupedStream<K, V> kGroupedStream;

    public PojoGroupedStream(@NotNull KGroupedStream<K, V> kGroupedStream) {
        this.kGroupedStream = kGroupedStream;
    }

    @Override
    public KTable<K, V> reduce(Object handler, String methodName, Class<V> valueClass) {
        return reduce(new ReducerBuilder<V>(handler).methodName(methodName).build());
    }

    @Override
    public KTable<K, V> reduce(Object handler, String methodName, Class<V> valueClass,
                               Materialized<K, V, KeyValueStore<Bytes, byte[]>> materialized) {
        // Same lookup as above; the Materialized argument only picks the store and its serdes and
        // passes through reduce(Reducer, Materialized) unchanged.
        return reduce(new ReducerBuilder<V>(handler).methodName(methodName).build(), materialized);
    }

    @Override
    public <VR> KTable<K, VR> aggregate(Object handler, String methodName, Class<K> keyClass, Class<V> valueClass,
                                        Class<VR> aggregateClass,
                                        Materialized<K, VR, KeyValueStore<Bytes, byte[]>> materialized) {
        AggregatorBuilder<K, V, VR> builder = new AggregatorBuilder<K, V, VR>(handler).methodName(methodName);
        // Arguments are evaluated left to right, so buildInitializer() runs first and resolves the
        // @Aggregator method before the initializer; a missing aggregator method or a missing
        // initializer therefore both fail before build() is reached.
        return aggregate(builder.buildInitializer(), builder.build(), materialized);
    }

    @Override
    public <VR> KTable<K, VR> aggregate(Object handler, String methodName, Class<K> keyClass, Class<V> valueClass,
                                        Class<VR> aggregateClass) {
        // Without Materialized, the wrapped stream stores the aggregate with the application's
        // default serdes, so VR must be a type those serdes can handle.
        AggregatorBuilder<K, V, VR> builder = new AggregatorBuilder<K, V, VR>(handler).methodName(methodName);
        return aggregate(builder.buildInitializer(), builder.build());
    }

    /**
     * This count overload and the ones after it add nothing: each passes its arguments unchanged
     * to the wrapped stream's method of the same signature and returns that table.
     */
    @Override
    @Deprecated
    public KTable<K, Long> count(String queryableStoreName) {
        return kGroupedStream.count(queryableStoreName);
    }

    @Override
    public KTable<K, Long> count() {
        return kGroupedStream.count();
    }

    @Override
    @Deprecated
    public KTable<K, Long> count(StateStoreSupplier<KeyValueStore> storeSupplier) {
        return kGroupedStream.count(storeSupplier);
    }

    @Override
    public KTable<K, Long> count(Materialized<K, Long, KeyValueStore<Bytes, byte[]>> materialized) {
        return kGroupedStream.count(materialized);
    }

    /**
     * The windowed counts key their results by Windowed<K>, one row per key and window; the
     * wrapped stream builds them and nothing is adapted here.
     */
    @Override
    @Deprecated
    public <W extends Window> KTable<Windowed<K>, Long> count(Windows<W> windows, String queryableStoreName) {
        return kGroupedStream.count(windows, queryableStoreName);
    }

    @Override
    @Deprecated
    public <W extends Window> KTable<Windowed<K>, Long> count(Windows<W> windows) {
        return kGroupedStream.count(windows);
    }

    @Override
    @Deprecated
    public <W extends Window> KTable<Windowed<K>, Long> count(Windows<W> windows,
                                                              StateStoreSupplier<WindowStore> storeSupplier) {
        return kGroupedStream.count(windows, storeSupplier);
    }

    @Override
    @Deprecated
    public KTable<Windowed<K>, Long> count(SessionWindows sessionWindows, String queryableStoreName) {
        return kGroupedStream.count(sessionWindows, queryableStoreName);
    }

    @Override
    @Deprecated
    public KTable<Windowed<K>, Long> count(SessionWindows sessionWindows) {
        return kGroupedStream.count(sessionWindows);
    }

    @Override
    @Deprecated
    public KTable<Windowed<K>, Long> count(SessionWindows sessionWindows,
                                           StateStoreSupplier<SessionStore> storeSupplier) {
        return kGroupedStream.count(sessionWindows, storeSupplier);
    }

    /**
     * The pojo reduce without a store ends here, so a Reducer built from a handler method and one
     * passed in directly take the same path into the wrapped stream.
     */
    @Override
    public KTable<K, V> reduce(Reducer<V> reducer) {
        return kGroupedStream.reduce(reducer);
    }

    @Override
    @Deprecated
    public KTable<K, V> reduce(Reducer<V> reducer, String queryableStoreName) {
        return kGroupedStream.reduce(reducer, queryableStoreName);
    }

    @Override
    @Deprecated
    public KTable<K, V> reduce(Reducer<V> reducer, StateStoreSupplier<KeyValueStore> storeSupplier) {
        return kGroupedStream.reduce(reducer, storeSupplier);
    }

    /**
     * The pojo reduce with Materialized ends here as well.
     */
    @Override
    public KTable<K, V> reduce(Reducer<V> reducer, Materialized<K, V, KeyValueStore<Bytes, byte[]>> materialized) {
        return kGroupedStream.reduce(reducer, materialized);
    }

    /**
     * The windowed and session-windowed reduce overloads have no handler-and-name variant here; a
     * Reducer from ReducerBuilder can be passed to them instead.
     */
    @Override
    @Deprecated
    public <W extends Window> KTable<Windowed<K>, V> reduce(Reducer<V> reducer, Windows<W> windows,
                                                            String queryableStoreName) {
        return kGroupedStream.reduce(reducer, windows, queryableStoreName);
    }

    @Override
    @Deprecated
    public <W extends Window> KTable<Windowed<K>, V> reduce(Reducer<V> reducer, Windows<W> windows) {
        return kGroupedStream.reduce(reducer, windows);
    }

    @Override
    @Deprecated
    public <W extends Window> KTable<Windowed<K>, V> reduce(Reducer<V> reducer, Windows<W> windows,
                                                            StateStoreSupplier<WindowStore> storeSupplier) {
        return kGroupedStream.reduce(reducer, windows, storeSupplier);
    }

    @Override
    @Deprecated
    public KTable<Windowed<K>, V> reduce(Reducer<V> reducer, SessionWindows sessionWindows,
                                         String queryableStoreName) {
        return kGroupedStream.reduce(reducer, sessionWindows, queryableStoreName);
    }

    @Override
    @Deprecated
    public KTable<Windowed<K>, V> reduce(Reducer<V> reducer, SessionWindows sessionWindows) {
        return kGroupedStream.reduce(reducer, sessionWindows);
    }

    @Override
    @Deprecated
    public KTable<Windowed<K>, V> reduce(Reducer<V> reducer, SessionWindows sessionWindows,
                                         StateStoreSupplier<SessionStore> storeSupplier) {
        return kGroupedStream.reduce(reducer, sessionWindows, storeSupplier);
    }

    /**
     * Serde-based aggregate overloads like this one are only forwarded; the pojo aggregate
     * overloads above use the Materialized form or the two-argument form below.
     */
    @Override
    @Deprecated
    public <VR> KTable<K, VR> aggregate(Initializer<VR> initializer, Aggregator<? super K, ? super V, VR> aggregator,
                                        Serde<VR> aggValueSerde, String queryableStoreName) {
        return kGroupedStream.aggregate(initializer, aggregator, aggValueSerde, queryableStoreName);
    }

    @Override
    public <VR> KTable<K, VR> aggregate(Initializer<VR> initializer, Aggregator<? super K, ? super V, VR> aggregator,
                                        Materialized<K, VR, KeyValueStore<Bytes, byte[]>> materialized) {
        return kGroupedStream.aggregate(initializer, aggregator, materialized);
    }

    @Override
    public <VR> KTable<K, VR> aggregate(Initializer<VR> initializer, Aggregator<? super K, ? super V, VR> aggregator) {
        return kGroupedStream.aggregate(initializer, aggregator);
    }

    @Override
    @Deprecated
    public <VR> KTable<K, VR> aggregate(Initializer<VR> initializer, Aggregator<? super K, ? super V, VR> aggregator,
                                        Serde<VR> aggValueSerde) {
        return kGroupedStream.aggregate(initializer, aggregator, aggValueSerde);
    }

    @Override
    @Deprecated
    public <VR> KTable<K, VR> aggregate(Initializer<VR> initializer, Aggregator<? super K, ? super V, VR> aggregator,
                                        StateStoreSupplier<KeyValueStore> storeSupplier) {
        return kGroupedStream.aggregate(initializer, aggregator, storeSupplier);
    }

    /**
     * Time-windowed aggregation: the result is keyed by Windowed<K>, and the windows, serde and
     * store name reach the wrapped stream untouched.
     */
    @Override
    @Deprecated
    public <W extends Window, VR> KTable<Windowed<K>, VR> aggregate(Initializer<VR> initializer,
                                                                    Aggregator<? super K, ? super V, VR> aggregator,
                                                                    Windows<W> windows, Serde<VR> aggValueSerde,
                                                                    String queryableStoreName) {
        return kGroupedStream.aggregate(initializer, aggregator, windows, aggValueSerde, queryableStoreName);
    }

    @Override
    @Deprecated
    public <W extends Window, VR> KTable<Windowed<K>, VR> aggregate(Initializer<VR> initializer,
                                                                    Aggregator<? super K, ? super V, VR> aggregator,
                                                                    Windows<W> windows, Serde<VR> aggValueSerde) {
        return kGroupedStream.aggregate(initializer, aggregator, windows, aggValueSerde);
    }

    @Override
    @Deprecated
    public <W extends Window, VR> KTable<Windowed<K>, VR> aggregate(Initializer<VR> initializer,
                                                                    Aggregator<? super K, ? super V, VR> aggregator,
                                                                    Windows<W> windows,
                                                                    StateStoreSupplier<WindowStore> storeSupplier) {
        return kGroupedStream.aggregate(initializer, aggregator, windows, storeSupplier);
    }

    /**
     * Session aggregation also needs a Merger, which Kafka uses to combine two session aggregates
     * when a record joins their sessions. Nothing in this class builds one from a handler, so the
     * caller supplies it.
     */
    @Override
    @Deprecated
    public <T> KTable<Windowed<K>, T> aggregate(Initializer<T> initializer, Aggregator<? super K, ? super V, T> aggregator,
                                                Merger<? super K, T> sessionMerger, SessionWindows sessionWindows,
                                                Serde<T> aggValueSerde, String queryableStoreName) {
        return kGroupedStream.aggregate(initializer, aggregator, sessionMerger, sessionWindows, aggValueSerde,
                queryableStoreName);
    }

    @Override
    @Deprecated
    public <T> KTable<Windowed<K>, T> aggregate(Initializer<T> initializer, Aggregator<? super K, ? super V, T> aggregator,
                                                Merger<? super K, T> sessionMerger, SessionWindows sessionWindows,
                                                Serde<T> aggValueSerde) {
        return kGroupedStream.aggregate(initializer, aggregator, sessionMerger, sessionWindows, aggValueSerde);
    }

    @Override
    @Deprecated
    public <T> KTable<Windowed<K>, T> aggregate(Initializer<T> initializer, Aggregator<? super K, ? super V, T> aggregator,
                                                Merger<? super K, T> sessionMerger, SessionWindows sessionWindows,
                                                Serde<T> aggValueSerde, StateStoreSupplier<SessionStore> storeSupplier) {
        return kGroupedStream.aggregate(initializer, aggregator, sessionMerger, sessionWindows, aggValueSerde,
                storeSupplier);
    }

    /**
     * Returns the wrapped stream's own TimeWindowedKStream, not a pojo wrapper, so later
     * operations on it take Kafka's functional interfaces.
     */
    @Override
    public <W extends Window> TimeWindowedKStream<K, V> windowedBy(Windows<W> windows) {
        return kGroupedStream.windowedBy(windows);
    }

    @Override
    public SessionWindowedKStream<K, V> windowedBy(SessionWindows windows) {
        // Likewise, the returned SessionWindowedKStream is Kafka's own.
        return kGroupedStream.windowedBy(windows);
    }
}
