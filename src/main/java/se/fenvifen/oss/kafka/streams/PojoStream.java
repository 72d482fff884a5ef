/*
 * Lets a Kafka Streams topology be built from plain objects whose methods are named by string,
 * alongside the usual lambda-based calls. Each name-based overload makes a builder around the
 * pojo, gives it the method name (and for some operations a result class), builds the functional
 * type and hands it to the typed overload of the same operation in this class. The typed overload
 * calls that operation on the single wrapped KStream and, where a stream results, wraps it in a
 * fresh PojoStream, so later calls keep both styles. Streams passed in for merging or windowed
 * joins are first unwrapped to their innermost delegate, while tables and global tables reach the
 * delegate as given.
 */
package se.fenvifen.oss.kafka.streams;

import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.streams.KeyValue;
import org.apache.kafka.streams.kstream.ForeachAction;
import org.apache.kafka.streams.kstream.GlobalKTable;
import org.apache.kafka.streams.kstream.JoinWindows;
import org.apache.kafka.streams.kstream.Joined;
import org.apache.kafka.streams.kstream.KGroupedStream;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.KTable;
import org.apache.kafka.streams.kstream.KeyValueMapper;
import org.apache.kafka.streams.kstream.Predicate;
import org.apache.kafka.streams.kstream.Printed;
import org.apache.kafka.streams.kstream.Produced;
import org.apache.kafka.streams.kstream.Serialized;
import org.apache.kafka.streams.kstream.TransformerSupplier;
import org.apache.kafka.streams.kstream.ValueJoiner;
import org.apache.kafka.streams.kstream.ValueMapper;
import org.apache.kafka.streams.kstream.ValueTransformerSupplier;
import org.apache.kafka.streams.processor.ProcessorSupplier;
import org.apache.kafka.streams.processor.StreamPartitioner;

import se.fenvifen.oss.kafka.streams.builder.FlatMapBuilder;
import se.fenvifen.oss.kafka.streams.builder.FlatMapValuesBuilder;
import se.fenvifen.oss.kafka.streams.builder.ForeachBuilder;
import se.fenvifen.oss.kafka.streams.builder.MapBuilder;
import se.fenvifen.oss.kafka.streams.builder.PredicateBuilder;
import se.fenvifen.oss.kafka.streams.builder.SelectKeyBuilder;
import se.fenvifen.oss.kafka.streams.builder.ValueJoinerBuilder;
import se.fenvifen.oss.kafka.streams.builder.ValueMapperBuilder;

/**
 * Wraps a KStream and adds overloads that take a pojo and a method name instead of a functional
 * interface. The named method is turned into the matching Kafka Streams functional type by a
 * builder and passed to the typed overload. Every operation that yields a stream returns a new
 * PojoStream around the delegate's result, so the name-based overloads stay available along the
 * whole chain. Operations that yield a grouped stream return it wrapped as a PojoGroupedStream, so
 * the name-based reduce and aggregate stay available; the deprecated forms with serdes return the
 * delegate's grouped stream. Operations that end the chain return nothing.
 */
public class PojoStream<K, V> implements PojoKStream<K, V> {

	/**
	 * The wrapped stream that every operation forwards to. Only the constructor assigns it and no
	 * operation replaces it; derived streams come back in new wrappers, so one PojoStream can
	 * serve as the source of several separate chains.
	 */
	private KStream<K, V> kStream;

	/**
	 * Null is not checked here, so a null delegate is only noticed when an operation first
	 * dereferences it.
	 */
	public PojoStream(@NotNull KStream<K, V> kStream) {
		this.kStream = kStream;
	}

	/**
	 * Builds a Predicate from the pojo's named method and goes through the typed filter, so only
	 * records for which that predicate returns true reach the new wrapper.
	 */
	public PojoStream<K, V> filter(Object pojo, String predicateMethodName) {
		return filter(new PredicateBuilder(pojo).methodName(predicateMethodName).build());
	}

	/**
	 * Same path as the name-based filter but through filterNot, so records for which the built
	 * predicate returns true are the ones dropped.
	 */
	public PojoStream<K, V> filterNot(Object pojo, String predicateMethodName) {
		return filterNot(new PredicateBuilder(pojo).methodName(predicateMethodName).build());
	}

	/**
	 * The builder gets both the method name and the target key class before build; the resulting
	 * KeyValueMapper goes to the typed selectKey, which replaces keys and leaves values as they
	 * were.
	 */
	public <KR> PojoStream<KR, V> selectKey(Object pojo, String selectKeyMethodName, Class<KR> toKeyClass) {
		return selectKey(new SelectKeyBuilder(pojo).methodName(selectKeyMethodName).to(toKeyClass).build());
	}

	public <KR, VR> PojoStream<KR, VR> map(Object pojo, String mapMethodName, Class<KR> toKeyClass,
										   Class<VR> toValueClass) {
		// The built KeyValueMapper returns a whole KeyValue per record, so the typed map can
		// change both key and value and the result is typed by KR and VR.
		return map(new MapBuilder(pojo).methodName(mapMethodName).build());
	}

	public <VR> PojoStream<K, VR> mapValues(Object pojo, String mapValuesMethodName, Class<VR> toValueClass) {
		// The value class is given to the builder's to step; the typed mapValues then changes only
		// values, so every record keeps its key.
		return mapValues(new ValueMapperBuilder(pojo).methodName(mapValuesMethodName).to(toValueClass).build());
	}

	public <KR, VR> PojoStream<KR, VR> flatMap(Object pojo, String flatMapMethodName, Class<KR> toKeyClass,
											   Class<VR> toValueClass) {
		// The built mapper returns an iterable of key-value pairs per record; the typed flatMap
		// emits one record per element, and none for an empty iterable.
		return flatMap(new FlatMapBuilder(pojo).methodName(flatMapMethodName).build());
	}

	public <VR> PojoStream<K, VR> flatMapValues(Object pojo, String flatMapValuesMethodName, Class<VR> toValueClass) {
		// Each element of the iterable the built mapper returns becomes its own record under the
		// original key; an empty iterable drops the record.
		return flatMapValues(new FlatMapValuesBuilder(pojo).methodName(flatMapValuesMethodName).build());
	}

	public void foreach(Object pojo, String forEachMethodName) {
		// Ends the chain: the built action is registered on the delegate and nothing is returned,
		// so no further operation can follow.
		foreach(new ForeachBuilder(pojo).methodName(forEachMethodName).build());
	}

	public PojoStream<K, V> peek(Object pojo, String forEachMethodName) {
		// Uses the same ForeachBuilder as foreach but goes through peek, so the action sees each
		// record while the records still flow on in the returned wrapper.
		return peek(new ForeachBuilder(pojo).methodName(forEachMethodName).build());
	}

	/**
	 * Returns branches keyed by predicate method name instead of by position. Example: names
	 * isSmall and isLarge become predicates[0] and predicates[1]; the typed branch returns streams
	 * in that order, so the map holds isSmall to streams[0] and isLarge to streams[1].
	 */
	public Map<String, PojoKStream<K, V>> branch(Object pojo, String... predicateMethodNames) {
		// A HashMap keeps no order, so callers look branches up by name; a name given twice maps
		// only to the branch of its last occurrence.
		Map<String, PojoKStream<K, V>> streamMap = new HashMap<>();
		// Raw array, since a generic array cannot be created directly; slot i holds the predicate
		// for predicateMethodNames[i], and this order matters because the delegate sends each
		// record to the first predicate it satisfies.
		Predicate[] predicates = new Predicate[predicateMethodNames.length];
		for (int i = 0; i < predicateMethodNames.length; i++) {
			predicates[i] = new PredicateBuilder<>(pojo).methodName(predicateMethodNames[i]).build();
		}

		// Calls the typed branch below, which returns one wrapped stream per predicate at the same
		// index.
		PojoStream<K, V>[] streams = branch(predicates);

		// Iterating over the names is enough, as the typed branch returns exactly one stream per
		// predicate, so both arrays have the same length.
		for (int i = 0; i < predicateMethodNames.length; i++) {
			streamMap.put(predicateMethodNames[i], streams[i]);
		}

		return streamMap;
	}

	public <KR> PojoKGroupedStream<KR, V> groupBy(Object pojo, String selectKeyMethodName, Class<KR> toKeyClass) {
		// The built selector picks each record's new grouping key; the typed groupBy then regroups
		// on it and returns the wrapped grouped stream.
		return groupBy(new SelectKeyBuilder(pojo).methodName(selectKeyMethodName).build());
	}

	public <KR> PojoKGroupedStream<KR, V> groupBy(Object pojo, String selectKeyMethodName, Class<KR> toKeyClass,
		Serialized<KR, V> serialized) {
		// The Serialized argument supplies the key and value serdes the delegate uses when it
		// repartitions on the new key.
		return groupBy(new SelectKeyBuilder(pojo).methodName(selectKeyMethodName).to(toKeyClass).build(), serialized);
	}

	@Deprecated
	public <KR> KGroupedStream<KR, V> groupBy(Object pojo, String selectKeyMethodName, Class<KR> toKeyClass,
		Serde<KR> keySerde, Serde<V> valSerde) {
		// The key and value serdes pass straight through to the deprecated typed groupBy, whose
		// return type is the plain KGroupedStream.
		return groupBy(new SelectKeyBuilder(pojo).methodName(selectKeyMethodName).to(toKeyClass).build(), keySerde, valSerde);
	}

	public <VO, VR> PojoStream<K, VR> join(KStream<K, VO> otherStream, Object pojo, String valueJoinerMethodName,
										   Class<VR> toValueClass, JoinWindows windows) {
		// Windowed stream-stream join: the built ValueJoiner combines this stream's value with the
		// other stream's value for records of equal key whose timestamps fall within the windows;
		// only matching pairs produce output.
		return join(otherStream, new ValueJoinerBuilder(pojo)
				.methodName(valueJoinerMethodName)
				.to(toValueClass).build(), windows);
	}

	public <VO, VR> PojoStream<K, VR> join(KStream<K, VO> otherStream, Object pojo, String valueJoinerMethodName,
		Class<VR> toValueClass, JoinWindows windows, Joined<K, V, VO> joined) {
		// Joined carries the serdes for the key and both value types that the delegate needs for
		// the join's internal stores.
		return join(otherStream, new ValueJoinerBuilder(pojo)
			.methodName(valueJoinerMethodName)
			.to(toValueClass).build(), windows, joined);
	}

	@Deprecated
	public <VO, VR> PojoStream<K, VR> join(KStream<K, VO> otherStream, Object pojo, String valueJoinerMethodName,
										   Class<VR> toValueClass, JoinWindows windows, Serde<K> keySerde, Serde<V> thisValueSerde,
										   Serde<VO> otherValueSerde) {
		// The serdes are passed one by one in place of a Joined; otherwise the path matches the
		// overloads above.
		return join(otherStream, new ValueJoinerBuilder(pojo)
				.methodName(valueJoinerMethodName)
				.to(toValueClass).build(), windows, keySerde, thisValueSerde, otherValueSerde);
	}

	public <VO, VR> PojoStream<K, VR> leftJoin(KStream<K, VO> otherStream, Object pojo, String valueJoinerMethodName,
											   Class<VR> toValueClass, JoinWindows windows) {
		// Left variant: every record of this stream yields output, and when nothing from the other
		// stream matches within the window the joiner gets null as the other value.
		return leftJoin(otherStream, new ValueJoinerBuilder(pojo)
				.methodName(valueJoinerMethodName)
				.to(toValueClass).build(), windows);
	}

	public <VO, VR> PojoStream<K, VR> leftJoin(KStream<K, VO> otherStream, Object pojo, String valueJoinerMethodName,
		Class<VR> toValueClass, JoinWindows windows, Joined<K, V, VO> joined) {
		// As the left join above, with a Joined giving the serdes.
		return leftJoin(otherStream, new ValueJoinerBuilder(pojo)
			.methodName(valueJoinerMethodName)
			.to(toValueClass).build(), windows, joined);
	}

	@Deprecated
	public <VO, VR> PojoStream<K, VR> leftJoin(KStream<K, VO> otherStream, Object pojo, String valueJoinerMethodName,
											   Class<VR> toValueClass, JoinWindows windows, Serde<K> keySerde, Serde<V> thisValSerde,
											   Serde<VO> otherValueSerde) {
		return leftJoin(otherStream, new ValueJoinerBuilder(pojo)
				.methodName(valueJoinerMethodName)
				.to(toValueClass).build(), windows, keySerde, thisValSerde, otherValueSerde);
	}


	public <VO, VR> PojoStream<K, VR> outerJoin(KStream<K, VO> otherStream, Object pojo, String valueJoinerMethodName,
												Class<VR> toValueClass, JoinWindows windows) {
		// Outer variant: records from either side yield output, and the joiner gets null for
		// whichever side has no match in the window.
		return outerJoin(otherStream, new ValueJoinerBuilder(pojo)
				.methodName(valueJoinerMethodName)
				.to(toValueClass).build(), windows);
	}

	public <VO, VR> PojoStream<K, VR> outerJoin(KStream<K, VO> otherStream, Object pojo, String valueJoinerMethodName,
		Class<VR> toValueClass, JoinWindows windows, Joined<K, V, VO> joined) {
		// As the outer join above, with a Joined giving the serdes.
		return outerJoin(otherStream, new ValueJoinerBuilder(pojo)
			.methodName(valueJoinerMethodName)
			.to(toValueClass).build(), windows, joined);
	}

	@Deprecated
	public <VO, VR> PojoStream<K, VR> outerJoin(KStream<K, VO> otherStream, Object pojo, String valueJoinerMethodName,
												Class<VR> toValueClass, JoinWindows windows, Serde<K> keySerde, Serde<V> thisValueSerde,
												Serde<VO> otherValueSerde) {
		return outerJoin(otherStream, new ValueJoinerBuilder(pojo)
				.methodName(valueJoinerMethodName)
				.to(toValueClass).build(), windows, keySerde, thisValueSerde, otherValueSerde);
	}

	public <VT, VR> PojoStream<K, VR> join(KTable<K, VT> table, Object pojo,
										   String valueJoinerMethodName, Class<VR> toValueClass) {
		// Stream-table join: each stream record is matched against the table's current value for
		// its key, and a record whose key has no table entry produces nothing; unlike the stream
		// joins, no window is involved.
		return join(table, new ValueJoinerBuilder(pojo).methodName(valueJoinerMethodName).to(toValueClass).build());
	}

	public <VT, VR> PojoStream<K, VR> join(KTable<K, VT> table, Object pojo, String valueJoinerMethodName,
		Class<VR> toValueClass, Joined<K, V, VT> joined) {
		return join(table, new ValueJoinerBuilder(pojo).methodName(valueJoinerMethodName).to(toValueClass).build(), joined);
	}

	@Deprecated
	public <VT, VR> PojoStream<K, VR> join(KTable<K, VT> table, Object pojo, String valueJoinerMethodName,
										   Class<VR> toValueClass, Serde<K> keySerde, Serde<V> valSerde) {
		return join(table, new ValueJoinerBuilder(pojo).methodName(valueJoinerMethodName).to(toValueClass).build(), keySerde, valSerde);
	}

	public <VT, VR> PojoStream<K, VR> leftJoin(KTable<K, VT> table, Object pojo, String valueJoinerMethodName,
											   Class<VR> toValueClass) {
		// Left variant of the table join: a record with no table entry is still emitted, the
		// joiner receiving null as the table value.
		return leftJoin(table, new ValueJoinerBuilder(pojo).methodName(valueJoinerMethodName).to(toValueClass).build());
	}

	public <VT, VR> PojoStream<K, VR> leftJoin(KTable<K, VT> table, Object pojo, String valueJoinerMethodName,
		Class<VR> toValueClass, Joined<K, V, VT> joined) {
		return leftJoin(table, new ValueJoinerBuilder(pojo).methodName(valueJoinerMethodName).to(toValueClass).build(), joined);
	}

	@Deprecated
	public <VT, VR> PojoStream<K, VR> leftJoin(KTable<K, VT> table, Object pojo, String valueJoinerMethodName,
											   Class<VR> toValueClass, Serde<K> keySerde, Serde<V> valSerde) {
		return leftJoin(table, new ValueJoinerBuilder(pojo).methodName(valueJoinerMethodName).to(toValueClass).build(), keySerde, valSerde);
	}

	public <GK, GV, RV> PojoStream<K, RV> join(final GlobalKTable<GK, GV> globalKTable, final Object pojo,
											   String selectKeyMethodName, final String valueJoinerMethodName, Class<RV> toValueClass) {
		// Both functional types come from the same pojo: the select-key method maps each stream
		// record to the global table key to look up, and the value-joiner method combines the
		// stream value with the table value found; the result keeps the stream's own key.
		return join(globalKTable,
				new SelectKeyBuilder(pojo).methodName(selectKeyMethodName).build(),
				new ValueJoinerBuilder(pojo).methodName(valueJoinerMethodName).to(toValueClass).build());
	}

	public <GK, GV, RV> PojoStream<K, RV> leftJoin(final GlobalKTable<GK, GV> globalKTable, final Object pojo,
												   String selectKeyMethodName, final String valueJoinerMethodName, Class<RV> toValueClass) {
		// As the global join above, except that a failed lookup still yields a record, with null
		// passed to the joiner as the table value.
		return leftJoin(globalKTable,
				new SelectKeyBuilder(pojo).methodName(selectKeyMethodName).build(),
				new ValueJoinerBuilder(pojo).methodName(valueJoinerMethodName).to(toValueClass).build());
	}

	@Override
	public PojoStream<K, V> filter(Predicate<? super K, ? super V> predicate) {
		// A new wrapper per call leaves this one untouched, so filtering the same PojoStream twice
		// gives two independent child streams.
		return new PojoStream<>(kStream.filter(predicate));
	}

	@Override
	public PojoStream<K, V> filterNot(Predicate<? super K, ? super V> predicate) {
		return new PojoStream<>(kStream.filterNot(predicate));
	}

	@Override
	public <KR> PojoStream<KR, V> selectKey(KeyValueMapper<? super K, ? super V, ? extends KR> mapper) {
		// Only keys change here; key-based operations further down, such as groupByKey or joins,
		// then work on the new keys.
		return new PojoStream<>(kStream.selectKey(mapper));
	}

	@Override
	public <KR, VR> PojoStream<KR, VR> map(
			KeyValueMapper<? super K, ? super V, ? extends KeyValue<? extends KR, ? extends VR>> mapper) {
		return new PojoStream<>(kStream.map(mapper));
	}

	@Override
	public <VR> PojoStream<K, VR> mapValues(ValueMapper<? super V, ? extends VR> mapper) {
		return new PojoStream<>(kStream.mapValues(mapper));
	}

	@Override
	public <VR> PojoStream<K, VR> flatMapValues(ValueMapper<? super V, ? extends Iterable<? extends VR>> mapper) {
		return new PojoStream<>(kStream.flatMapValues(mapper));
	}

	@Override
	public <KR, VR> PojoStream<KR, VR> flatMap(
			KeyValueMapper<? super K, ? super V, ? extends Iterable<? extends KeyValue<? extends KR, ? extends VR>>> mapper) {
		return new PojoStream<>(kStream.flatMap(mapper));
	}

	@Override
	public PojoStream<K, V> merge(KStream<K, V> stream) {
		// The argument is unwrapped first, so merging two PojoStreams hands the delegate two plain
		// streams; the result carries the records of both inputs, with no order guaranteed between
		// them.
		return new PojoStream<>(kStream.merge(unwrap(stream)));
	}

	@Override
	public void foreach(ForeachAction<? super K, ? super V> action) {
		// Ends the chain; nothing is returned to build on.
		kStream.foreach(action);
	}

	@Override
	public PojoStream<K, V> peek(ForeachAction<? super K, ? super V> action) {
		return new PojoStream<>(kStream.peek(action));
	}

	@Override
	public PojoStream<K, V>[] branch(Predicate<? super K, ? super V>... predicates) {
		// The delegate returns one stream per predicate, index for index; each record goes to the
		// first predicate it satisfies and is dropped if it satisfies none.
		KStream<K, V>[] streams = kStream.branch(predicates);
		// Raw array creation, because generic arrays cannot be instantiated; the loop fills every
		// slot before the array is returned.
		PojoStream<K, V>[] pojoStreams = new PojoStream[streams.length];
		for (int i = 0; i < streams.length; i++) {
			pojoStreams[i] = new PojoStream<>(streams[i]);
		}

		return pojoStreams;
	}

	@Override
	public PojoStream<K, V> through(String topic) {
		// The delegate writes each record to the topic and reads the topic back as a new stream,
		// which is then wrapped.
		return new PojoStream<>(kStream.through(topic));
	}

	@Override
	@Deprecated
	public PojoStream<K, V> through(StreamPartitioner<? super K, ? super V> partitioner, String topic) {
		// The partitioner chooses the topic partition each record is written to.
		return new PojoStream<>(kStream.through(partitioner, topic));
	}

	@Override
	@Deprecated
	public PojoStream<K, V> through(Serde<K> keySerde, Serde<V> valSerde, String topic) {
		return new PojoStream<>(kStream.through(keySerde, valSerde, topic));
	}

	@Override
	@Deprecated
	public PojoStream<K, V> through(Serde<K> keySerde, Serde<V> valSerde,
			StreamPartitioner<? super K, ? super V> partitioner, String topic) {
		return new PojoStream<>(kStream.through(keySerde, valSerde, partitioner, topic));
	}

	@Override
	public PojoStream<K, V> through(String topic, Produced<K, V> produced) {
		// Produced bundles the serdes and partitioner that the deprecated forms above take as
		// separate arguments.
		return new PojoStream<>(kStream.through(topic, produced));
	}

	@Override
	public void to(String topic) {
		// Ends the chain by writing each record to the topic with the default serdes.
		kStream.to(topic);
	}

	@Override
	@Deprecated
	public void to(StreamPartitioner<? super K, ? super V> partitioner, String topic) {
		kStream.to(partitioner, topic);
	}

	@Override
	@Deprecated
	public void to(Serde<K> keySerde, Serde<V> valSerde, String topic) {
		kStream.to(keySerde, valSerde, topic);
	}

	@Override
	@Deprecated
	public void to(Serde<K> keySerde, Serde<V> valSerde,
			StreamPartitioner<? super K, ? super V> partitioner, String topic) {
		kStream.to(keySerde, valSerde, partitioner, topic);
	}

	@Override
	public void to(String topic, Produced<K, V> produced) {
		// Produced gives the serdes and partitioner for writing; nothing is returned.
		kStream.to(topic, produced);
	}

	@Override
	public <K1, V1> PojoStream<K1, V1> transform(
			TransformerSupplier<? super K, ? super V, KeyValue<K1, V1>> transformerSupplier,
			String... stateStoreNames) {
		// The named state stores are connected to the transformer so it can use them; the
		// transformer may emit records with new keys and value types.
		return new PojoStream<>(kStream.transform(transformerSupplier, stateStoreNames));
	}

	@Override
	public <VR> PojoStream<K, VR> transformValues(
			ValueTransformerSupplier<? super V, ? extends VR> valueTransformerSupplier,
			String... stateStoreNames) {
		// Only values are produced by the transformer, so every record keeps its key, unlike with
		// transform.
		return new PojoStream<>(kStream.transformValues(valueTransformerSupplier, stateStoreNames));
	}

	@Override
	public void process(ProcessorSupplier<? super K, ? super V> processorSupplier, String... stateStoreNames) {
		// Ends the chain like foreach: the processor receives each record and nothing is returned.
		kStream.process(processorSupplier, stateStoreNames);
	}

	@Override
	public PojoKGroupedStream<K, V> groupByKey() {
		// Wrapped, so that the name-based reduce and aggregate are available on the result.
		return new PojoGroupedStream<>(kStream.groupByKey());
	}

	@Override
	public PojoKGroupedStream<K, V> groupByKey(Serialized<K, V> serialized) {
		// Serialized gives the key and value serdes the delegate uses if grouping needs a
		// repartition topic.
		return new PojoGroupedStream<>(kStream.groupByKey(serialized));
	}

	@Override
	@Deprecated
	public KGroupedStream<K, V> groupByKey(Serde<K> keySerde, Serde<V> valSerde) {
		// Groups on the existing key, so unlike groupBy no selector runs before grouping.
		return kStream.groupByKey(keySerde, valSerde);
	}

	@Override
	public <KR> PojoKGroupedStream<KR, V> groupBy(KeyValueMapper<? super K, ? super V, KR> selector) {
		// The grouped stream gets its own wrapper, which keeps the name-based reduce and aggregate.
		return new PojoGroupedStream<>(kStream.groupBy(selector));
	}

	@Override
	public <KR> PojoKGroupedStream<KR, V> groupBy(KeyValueMapper<? super K, ? super V, KR> selector,
		Serialized<KR, V> serialized) {
		// Serialized gives the serdes for the repartition on the key the selector returns.
		return new PojoGroupedStream<>(kStream.groupBy(selector, serialized));
	}

	@Override
	@Deprecated
	public <KR> KGroupedStream<KR, V> groupBy(KeyValueMapper<? super K, ? super V, KR> selector, Serde<KR> keySerde,
											  Serde<V> valSerde) {
		return kStream.groupBy(selector, keySerde, valSerde);
	}

	@Override
	public <VO, VR> PojoStream<K, VR> join(KStream<K, VO> otherStream,
										   ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows) {
		// Only the other stream needs unwrapping; the table joins further down pass their table as
		// given.
		return new PojoStream<>(kStream.join(unwrap(otherStream), joiner, windows));
	}

	@Override
	public <VO, VR> PojoStream<K, VR> join(KStream<K, VO> otherStream,
		ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows, Joined<K, V, VO> joined) {
		return new PojoStream<>(kStream.join(unwrap(otherStream), joiner, windows, joined));
	}

	@Override
	@Deprecated
	public <VO, VR> PojoStream<K, VR> join(KStream<K, VO> otherStream,
			ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows,
			Serde<K> keySerde, Serde<V> thisValueSerde, Serde<VO> otherValueSerde) {
		return new PojoStream<>(kStream.join(unwrap(otherStream), joiner, windows, keySerde, thisValueSerde, otherValueSerde));
	}

	@Override
	public <VO, VR> PojoStream<K, VR> leftJoin(KStream<K, VO> otherStream,
		ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows) {
		return new PojoStream<>(kStream.leftJoin(unwrap(otherStream), joiner, windows));
	}

	@Override
	public <VO, VR> PojoStream<K, VR> leftJoin(KStream<K, VO> otherStream,
		ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows, Joined<K, V, VO> joined) {
		return new PojoStream<>(kStream.leftJoin(unwrap(otherStream), joiner, windows, joined));
	}

	@Override
	@Deprecated
	public <VO, VR> PojoStream<K, VR> leftJoin(KStream<K, VO> otherStream,
			ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows,
			Serde<K> keySerde, Serde<V> thisValSerde, Serde<VO> otherValueSerde) {
		return new PojoStream<>(kStream.leftJoin(unwrap(otherStream), joiner, windows, keySerde, thisValSerde, otherValueSerde));
	}

	@Override
	public <VO, VR> PojoStream<K, VR> outerJoin(KStream<K, VO> otherStream,
		ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows) {
		return new PojoStream<>(kStream.outerJoin(unwrap(otherStream), joiner, windows));
	}

	@Override
	public <VO, VR> PojoStream<K, VR> outerJoin(KStream<K, VO> otherStream,
		ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows, Joined<K, V, VO> joined) {
		return new PojoStream<>(kStream.outerJoin(unwrap(otherStream), joiner, windows, joined));
	}

	@Override
	@Deprecated
	public <VO, VR> PojoStream<K, VR> outerJoin(KStream<K, VO> otherStream,
			ValueJoiner<? super V, ? super VO, ? extends VR> joiner, JoinWindows windows,
			Serde<K> keySerde, Serde<V> thisValueSerde, Serde<VO> otherValueSerde) {
		return new PojoStream<>(kStream.outerJoin(unwrap(otherStream), joiner, windows, keySerde, thisValueSerde, otherValueSerde));
	}

	@Override
	public <VT, VR> PojoStream<K, VR> join(KTable<K, VT> table,
										   ValueJoiner<? super V, ? super VT, ? extends VR> joiner) {
		// The table is handed to the delegate as given, with no unwrap step.
		return new PojoStream<>(kStream.join(table, joiner));
	}

	@Override
	public <VT, VR> PojoStream<K, VR> join(KTable<K, VT> table,
		ValueJoiner<? super V, ? super VT, ? extends VR> joiner, Joined<K, V, VT> joined) {
		return new PojoStream<>(kStream.join(table, joiner, joined));
	}

	@Override
	@Deprecated
	public <VT, VR> PojoStream<K, VR> join(KTable<K, VT> table,
			ValueJoiner<? super V, ? super VT, ? extends VR> joiner,
			Serde<K> keySerde,
			Serde<V> valSerde) {
		return new PojoStream<>(kStream.join(table, joiner, keySerde, valSerde));
	}

	@Override
	public <VT, VR> PojoStream<K, VR> leftJoin(KTable<K, VT> table,
											   ValueJoiner<? super V, ? super VT, ? extends VR> joiner) {
		return new PojoStream<>(kStream.leftJoin(table, joiner));
	}

	@Override
	public <VT, VR> PojoStream<K, VR> leftJoin(KTable<K, VT> table,
		ValueJoiner<? super V, ? super VT, ? extends VR> joiner, Joined<K, V, VT> joined) {
		return new PojoStream<>(kStream.leftJoin(table, joiner, joined));
	}

	@Override
	@Deprecated
	public <VT, VR> PojoStream<K, VR> leftJoin(KTable<K, VT> table,
			ValueJoiner<? super V, ? super VT, ? extends VR> joiner,
			Serde<K> keySerde,
			Serde<V> valSerde) {
		return new PojoStream<>(kStream.leftJoin(table, joiner, keySerde, valSerde));
	}

	@Override
	public <GK, GV, RV> PojoStream<K, RV> join(GlobalKTable<GK, GV> globalKTable,
			KeyValueMapper<? super K, ? super V, ? extends GK> keyValueMapper,
			ValueJoiner<? super V, ? super GV, ? extends RV> joiner) {
		// The mapper gives the lookup key in the global table for each record; the result keeps
		// this stream's key and the joiner's value type.
		return new PojoStream<>(kStream.join(globalKTable, keyValueMapper, joiner));
	}

	@Override
	public <GK, GV, RV> PojoStream<K, RV> leftJoin(GlobalKTable<GK, GV> globalKTable,
				KeyValueMapper<? super K, ? super V, ? extends GK> keyValueMapper,
				ValueJoiner<? super V, ? super GV, ? extends RV> valueJoiner) {
		return new PojoStream<>(kStream.leftJoin(globalKTable, keyValueMapper, valueJoiner));
	}

	/**
	 * The delegate casts a stream that it merges or joins to its own class, so it is handed the
	 * stream inside a PojoStream, however many wrappers deep.
	 */
	private static <K1, V1> KStream<K1, V1> unwrap(KStream<K1, V1> stream) {
		// Loops rather than unwrapping once because a PojoStream may wrap another:
		// PojoStream(PojoStream(s)) takes two passes and yields s. A stream of any other class, or
		// null, fails the instanceof test and comes back unchanged.
		while (stream instanceof PojoStream) {
			// Unchecked cast: the wrapper carries the same K1 and V1 as the stream it was declared
			// as, so the inner stream can be typed the same way.
			stream = ((PojoStream<K1, V1>) stream).kStream;
		}
		return stream;
	}

	@Override
	@Deprecated
	public void print() {
		// Printing ends the chain; this and the overloads below forward their arguments to the
		// delegate as they are.
		kStream.print();
	}

	@Override
	@Deprecated
	public void print(String streamName) {
		kStream.print(streamName);
	}

	@Override
	@Deprecated
	public void print(Serde<K> keySerde, Serde<V> valSerde) {
		kStream.print(keySerde, valSerde);
	}

	@Override
	@Deprecated
	public void print(Serde<K> keySerde, Serde<V> valSerde, String streamName) {
		kStream.print(keySerde, valSerde, streamName);
	}

	@Override
	@Deprecated
	public void print(KeyValueMapper<? super K, ? super V, String> mapper) {
		kStream.print(mapper);
	}

	@Override
	@Deprecated
	public void print(KeyValueMapper<? super K, ? super V, String> mapper, String streamName) {
		kStream.print(mapper, streamName);
	}

	@Override
	@Deprecated
	public void print(KeyValueMapper<? super K, ? super V, String> mapper, Serde<K> keySerde,
					  Serde<V> valSerde) {
		kStream.print(mapper, keySerde, valSerde);
	}

	@Override
	@Deprecated
	public void print(KeyValueMapper<? super K, ? super V, String> mapper, Serde<K> keySerde,
					  Serde<V> valSerde, String streamName) {
		kStream.print(mapper, keySerde, valSerde, streamName);
	}

	@Override
	public void print(Printed<K, V> printed) {
		// Printed picks the output target and label in one argument, which the deprecated forms
		// above spread over several.
		kStream.print(printed);
	}

	@Override
	@Deprecated
	public void writeAsText(String filePath) {
		// Writes each record as text to the file at the path; like print it ends the chain, and
		// the overloads below only add a name, serdes or a mapper for the text.
		kStream.writeAsText(filePath);
	}

	@Override
	@Deprecated
	public void writeAsText(String filePath, String streamName) {
		kStream.writeAsText(filePath, streamName);
	}

	@Override
	@Deprecated
	public void writeAsText(String filePath, Serde<K> keySerde, Serde<V> valSerde) {
		kStream.writeAsText(filePath, keySerde, valSerde);
	}

	@Override
	@Deprecated
	public void writeAsText(String filePath, String streamName, Serde<K> keySerde, Serde<V> valSerde) {
		kStream.writeAsText(filePath, streamName, keySerde, valSerde);
	}

	@Override
	@Deprecated
	public void writeAsText(String filePath, KeyValueMapper<? super K, ? super V, String> mapper) {
		kStream.writeAsText(filePath, mapper);
	}

	@Override
	@Deprecated
	public void writeAsText(String filePath, String streamName, KeyValueMapper<? super K, ? super V, String> mapper) {
		kStream.writeAsText(filePath, streamName, mapper);
	}

	@Override
	@Deprecated
	public void writeAsText(String filePath, Serde<K> keySerde, Serde<V> valSerde,
							KeyValueMapper<? super K, ? super V, String> mapper) {
		kStream.writeAsText(filePath, keySerde, valSerde, mapper);
	}

	@Override
	@Deprecated
	public void writeAsText(String filePath, String streamName, Serde<K> keySerde, Serde<V> valSerde,
							KeyValueMapper<? super K, ? super V, String> mapper) {
		kStream.writeAsText(filePath, streamName, keySerde, valSerde, mapper);
	}
}
