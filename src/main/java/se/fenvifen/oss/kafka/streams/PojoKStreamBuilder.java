package se.fenvifen.oss.kafka.streams;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.validation.constraints.NotNull;

import org.apache.kafka.common.serialization.Deserializer;
import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.streams.kstream.GlobalKTable;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.KStreamBuilder;
import org.apache.kafka.streams.kstream.KTable;
import org.apache.kafka.streams.processor.ProcessorSupplier;
import org.apache.kafka.streams.processor.StateStore;
import org.apache.kafka.streams.processor.StateStoreSupplier;
import org.apache.kafka.streams.processor.TopologyBuilder;
import org.apache.kafka.streams.processor.internals.ProcessorTopology;
import org.apache.kafka.streams.processor.internals.StreamPartitionAssignor;
import org.apache.kafka.streams.state.KeyValueStore;

import se.fenvifen.oss.qa.annotation.Generated;

/**
 * Delegates to a wrapped KStreamBuilder and wraps created streams in PojoKStream.
 */
public class PojoKStreamBuilder extends KStreamBuilder {

    private KStreamBuilder kStreamBuilder;

    public PojoKStreamBuilder(@NotNull KStreamBuilder kStreamBuilder) {
        this.kStreamBuilder = kStreamBuilder;
    }

    @Override
    public <K, V> PojoKStream<K, V> stream(String... topics) {
        return new PojoStream<K, V>(kStreamBuilder.stream(topics));
    }

    @Override
    public <K, V> PojoKStream<K, V> stream(TopologyBuilder.AutoOffsetReset offsetReset, String... topics) {
        return new PojoStream<K, V>(kStreamBuilder.stream(offsetReset, topics));
    }

    @Override
    public <K, V> PojoKStream<K, V> stream(Pattern topicPattern) {
        return new PojoStream<K, V>(kStreamBuilder.stream(topicPattern));
    }

    @Override
    public <K, V> PojoKStream<K, V> stream(TopologyBuilder.AutoOffsetReset offsetReset, Pattern topicPattern) {
        return new PojoStream<K, V>(kStreamBuilder.stream(offsetReset, topicPattern));
    }

    @Override
    public <K, V> PojoKStream<K, V> stream(Serde<K> keySerde, Serde<V> valSerde, String... topics) {
        return new PojoStream<K, V>(kStreamBuilder.stream(keySerde, valSerde, topics));
    }

    @Override
    public <K, V> PojoKStream<K, V> stream(TopologyBuilder.AutoOffsetReset offsetReset,
                                           Serde<K> keySerde,
                                           Serde<V> valSerde,
                                           String... topics) {
        return new PojoStream<K, V>(kStreamBuilder.stream(offsetReset, keySerde, valSerde, topics));
    }

    @Override
    public <K, V> PojoKStream<K, V> stream(Serde<K> keySerde, Serde<V> valSerde, Pattern topicPattern) {
        return new PojoStream<K, V>(kStreamBuilder.stream(keySerde, valSerde, topicPattern));
    }

    @Override
    public <K, V> PojoKStream<K, V> stream(TopologyBuilder.AutoOffsetReset offsetReset, Serde<K> keySerde,
                                           Serde<V> valSerde, Pattern topicPattern) {
        return new PojoStream<K, V>(kStreamBuilder.stream(offsetReset, keySerde, valSerde, topicPattern));
    }

    @Generated
    @Override
    public <K, V> KTable<K, V> table(String topic, String storeName) {
        return kStreamBuilder.table(topic, storeName);
    }

    @Generated
    @Override
    public <K, V> KTable<K, V> table(TopologyBuilder.AutoOffsetReset offsetReset, String topic, String storeName) {
        return kStreamBuilder.table(offsetReset, topic, storeName);
    }

    @Generated
    @Override
    public <K, V> KTable<K, V> table(Serde<K> keySerde, Serde<V> valSerde, String topic, String storeName) {
        return kStreamBuilder.table(keySerde, valSerde, topic, storeName);
    }

    @Generated
    @Override
    public <K, V> KTable<K, V> table(TopologyBuilder.AutoOffsetReset offsetReset, Serde<K> keySerde, Serde<V> valSerde,
                                     String topic, String storeName) {
        return kStreamBuilder.table(offsetReset, keySerde, valSerde, topic, storeName);
    }

    @Generated
    @Override
    public <K, V> GlobalKTable<K, V> globalTable(String topic, String storeName) {
        return kStreamBuilder.globalTable(topic, storeName);
    }

    @Generated
    @Override
    public <K, V> GlobalKTable<K, V> globalTable(Serde<K> keySerde, Serde<V> valSerde, String topic, String storeName) {
        return kStreamBuilder.globalTable(keySerde, valSerde, topic, storeName);
    }

    @Override
    public <K, V> PojoKStream<K, V> merge(KStream<K, V>[] streams) {
        return new PojoStream<K, V>(kStreamBuilder.merge(streams));
    }

    @Generated
    @Override
    public String newName(String prefix) {
        return kStreamBuilder.newName(prefix);
    }

    @Generated
    @Override
    public TopologyBuilder addGlobalStore(StateStoreSupplier<KeyValueStore> store, String sourceName, Deserializer keyDeserializer,
                                          Deserializer valueDeserializer, String topic, String processorName,
                                          ProcessorSupplier stateUpdateSupplier) {
        return kStreamBuilder.addGlobalStore(store, sourceName, keyDeserializer, valueDeserializer, topic, processorName,
                stateUpdateSupplier);
    }

    @Generated
    @Override
    public Map<Integer, Set<String>> nodeGroups() {
        return kStreamBuilder.nodeGroups();
    }

    @Generated
    @Override
    public ProcessorTopology build(Integer topicGroupId) {
        return kStreamBuilder.build(topicGroupId);
    }

    @Generated
    @Override
    public ProcessorTopology buildGlobalStateTopology() {
        return kStreamBuilder.buildGlobalStateTopology();
    }

    @Generated
    @Override
    public Map<String, StateStore> globalStateStores() {
        return kStreamBuilder.globalStateStores();
    }

    @Generated
    @Override
    public Map<Integer, TopologyBuilder.TopicsInfo> topicGroups() {
        return kStreamBuilder.topicGroups();
    }

    @Generated
    @Override
    public Pattern earliestResetTopicsPattern() {
        return kStreamBuilder.earliestResetTopicsPattern();
    }

    @Generated
    @Override
    public Pattern latestResetTopicsPattern() {
        return kStreamBuilder.latestResetTopicsPattern();
    }

    @Generated
    @Override
    public Map<String, List<String>> stateStoreNameToSourceTopics() {
        return kStreamBuilder.stateStoreNameToSourceTopics();
    }

    @Generated
    @Override
    public Collection<Set<String>> copartitionGroups() {
        return kStreamBuilder.copartitionGroups();
    }

    @Generated
    @Override
    public Pattern sourceTopicPattern() {
        return kStreamBuilder.sourceTopicPattern();
    }

    @Generated
    @Override
    public void updateSubscriptions(StreamPartitionAssignor.SubscriptionUpdates subscriptionUpdates, String threadId) {
        kStreamBuilder.updateSubscriptions(subscriptionUpdates, threadId);
    }
}
