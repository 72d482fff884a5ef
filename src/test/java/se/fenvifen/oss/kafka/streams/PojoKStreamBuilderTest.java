/*
 * Wires small topologies through PojoKStreamBuilder, using the methods of one package-private
 * Handler as every operator. It runs them in Kafka's ProcessorTopologyTestDriver and compares what
 * reaches the output topics as key=value strings. Each test first declares its operators on the
 * shared KStreamBuilder, then calls start(), which hands the builder's topology to a new driver,
 * and only then sends records and reads results. Lookup errors are checked without any driver,
 * because they are raised while wiring.
 */
package se.fenvifen.oss.kafka.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.Deserializer;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.streams.KeyValue;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.kstream.GlobalKTable;
import org.apache.kafka.streams.kstream.JoinWindows;
import org.apache.kafka.streams.kstream.KStreamBuilder;
import org.apache.kafka.streams.kstream.KTable;
import org.apache.kafka.streams.kstream.Materialized;
import org.apache.kafka.streams.kstream.Produced;
import org.apache.kafka.test.ProcessorTopologyTestDriver;
import org.apache.kafka.test.TestUtils;
import org.junit.After;
import org.junit.Test;

import se.fenvifen.oss.kafka.streams.annotation.AggregatedValue;
import se.fenvifen.oss.kafka.streams.annotation.Aggregator;
import se.fenvifen.oss.kafka.streams.annotation.FlatMap;
import se.fenvifen.oss.kafka.streams.annotation.FlatMapValues;
import se.fenvifen.oss.kafka.streams.annotation.Foreach;
import se.fenvifen.oss.kafka.streams.annotation.JoinedValue;
import se.fenvifen.oss.kafka.streams.annotation.Key;
import se.fenvifen.oss.kafka.streams.annotation.Map;
import se.fenvifen.oss.kafka.streams.annotation.Predicate;
import se.fenvifen.oss.kafka.streams.annotation.Reducer;
import se.fenvifen.oss.kafka.streams.annotation.SelectKey;
import se.fenvifen.oss.kafka.streams.annotation.Value;
import se.fenvifen.oss.kafka.streams.annotation.ValueJoiner;
import se.fenvifen.oss.kafka.streams.annotation.ValueMapper;

/**
 * Runs each job of the library through PojoKStreamBuilder in Kafka's own in-process test driver.
 */
public class PojoKStreamBuilderTest {

    private static final StringSerializer SERIALIZER = new StringSerializer();
    private static final StringDeserializer DESERIALIZER = new StringDeserializer();

    /**
     * JUnit creates a fresh test instance for each test method, so each test gets its own
     * topology, handler and empty seen list.
     */
    private final KStreamBuilder kStreamBuilder = new KStreamBuilder();
    private final PojoKStreamBuilder builder = new PojoKStreamBuilder(kStreamBuilder);
    private final Handler handler = new Handler();
    /**
     * Stays null in tests that never call start(), which is why close() checks it.
     */
    private ProcessorTopologyTestDriver driver;

    /**
     * Not public, and its methods neither: the library must still reach them.
     */
    static class Handler {
        /**
         * Filled by remember in call order; foreachAndPeek reads it to count how many operators
         * called it.
         */
        final List<String> seen = new ArrayList<>();

        @Predicate
        boolean isLong(@Value String value) {
            // "apple" (5 characters) passes and "fig" (3) does not; the filter and branch tests
            // depend on this split.
            return value.length() > 3;
        }

        @Predicate
        boolean isAny(@Key String key) {
            // Takes only the key, so a single @Key parameter is enough for a predicate; it accepts
            // everything, which makes it the catch-all branch.
            return true;
        }

        @SelectKey
        String firstLetter(@Value String value) {
            // Serves as the key selector in selectKey and groupBy and as the key mapper in the
            // global-table joins: "apple" gives "a" and "fig" gives "f".
            return value.substring(0, 1);
        }

        @Map
        KeyValue<String, Integer> toLength(@Value String value, @Key String key) {
            return KeyValue.pair(key + value, value.length());
        }

        @ValueMapper
        String upper(String value) {
            return value.toUpperCase();
        }

        @FlatMap
        List<KeyValue<String, String>> split(@Key String key, @Value String value) {
            return Arrays.asList(KeyValue.pair(key + "1", value), KeyValue.pair(key + "2", value));
        }

        @FlatMapValues
        List<String> letters(String value) {
            // split("") yields one string per character, so "fig" becomes three records, f, i and
            // g, under the same key.
            return Arrays.asList(value.split(""));
        }

        @Foreach
        void remember(@Key String key, @Value String value) {
            seen.add(key + "=" + value);
        }

        @ValueJoiner
        String pair(@Value String value, @JoinedValue String joinedValue) {
            return value + "+" + joinedValue;
        }

        @Reducer
        String concat(@AggregatedValue String aggregate, @Value String value) {
            return aggregate + value;
        }

        /**
         * Parameters are unannotated because aggregator arguments are passed by position as key,
         * value and aggregate; the annotation names the initializer.
         */
        @Aggregator(initializerMethod = "zero")
        Long sumLengths(String key, String value, Long aggregate) {
            return aggregate + value.length();
        }

        Long zero() {
            return 0L;
        }

        @Predicate
        boolean unmarked(String value) {
            return true;
        }

        @Predicate
        boolean fail(@Value String value) {
            // Throws a plain runtime exception so the test can check that it reaches the caller
            // unwrapped, message included.
            throw new IllegalStateException("rejected " + value);
        }
    }

    @After
    public void close() {
        if (driver != null) {
            driver.close();
        }
    }

    private void start() {
        Properties properties = new Properties();
        properties.put(StreamsConfig.APPLICATION_ID_CONFIG, "pojo-test");
        properties.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, "localhost:9092");
        // A fresh temporary state directory keeps stores from other tests out of this one.
        properties.put(StreamsConfig.STATE_DIR_CONFIG, TestUtils.tempDirectory().getAbsolutePath());
        properties.put(StreamsConfig.DEFAULT_KEY_SERDE_CLASS_CONFIG, Serdes.String().getClass());
        properties.put(StreamsConfig.DEFAULT_VALUE_SERDE_CLASS_CONFIG, Serdes.String().getClass());
        // With record caching off, every KTable update is forwarded at once, so the reduce and
        // aggregate tests see each intermediate value, such as both "a=apple" and
        // "a=appleavocado".
        properties.put(StreamsConfig.CACHE_MAX_BYTES_BUFFERING_CONFIG, 0);
        driver = new ProcessorTopologyTestDriver(new StreamsConfig(properties), kStreamBuilder.internalTopologyBuilder);
    }

    private void send(String topic, String key, String value) {
        driver.process(topic, key, value, SERIALIZER, SERIALIZER);
    }

    private List<String> read(String topic) {
        return read(topic, DESERIALIZER);
    }

    private List<String> read(String topic, Deserializer<?> valueDeserializer) {
        List<String> records = new ArrayList<>();
        ProducerRecord<String, ?> record;
        // The loop stops at the first null from readOutput, draining everything produced so far;
        // keys are always read as strings and values with the given deserializer.
        while ((record = driver.readOutput(topic, DESERIALIZER, valueDeserializer)) != null) {
            records.add(record.key() + "=" + record.value());
        }
        return records;
    }

    private PojoKStream<String, String> input() {
        return builder.stream("in");
    }

    @Test
    public void streamsFromTheBuilderMerge() {
        PojoKStream<String, String> a = builder.stream("a");
        PojoKStream<String, String> b = builder.stream("b");
        // Merges an array of two streams, then merges the result with a third; records come out in
        // the order they were sent.
        builder.merge(new PojoKStream[] {a, b}).merge(builder.stream("c")).to("out");
        start();
        send("a", "k", "1");
        send("b", "k", "2");
        send("c", "k", "3");
        assertEquals(Arrays.asList("k=1", "k=2", "k=3"), read("out"));
    }

    @Test
    public void filterAndFilterNot() {
        PojoKStream<String, String> in = input();
        in.filter(handler, "isLong").to("long");
        in.filterNot(handler, "isLong").to("short");
        start();
        send("in", "k", "apple");
        send("in", "k", "fig");
        assertEquals(Arrays.asList("k=apple"), read("long"));
        assertEquals(Arrays.asList("k=fig"), read("short"));
    }

    @Test
    public void selectKey() {
        input().selectKey(handler, "firstLetter", String.class).to("out");
        start();
        send("in", "k", "apple");
        assertEquals(Arrays.asList("a=apple"), read("out"));
    }

    @Test
    public void map() {
        // map changes the value type to Integer, so Produced overrides the default String serde
        // and the read uses an Integer deserializer.
        input().map(handler, "toLength", String.class, Integer.class)
            .to("out", Produced.with(Serdes.String(), Serdes.Integer()));
        start();
        send("in", "k", "fig");
        assertEquals(Arrays.asList("kfig=3"), read("out", Serdes.Integer().deserializer()));
    }

    @Test
    public void mapValues() {
        input().mapValues(handler, "upper", String.class).to("out");
        start();
        send("in", "k", "fig");
        assertEquals(Arrays.asList("k=FIG"), read("out"));
    }

    @Test
    public void flatMap() {
        input().flatMap(handler, "split", String.class, String.class).to("out");
        start();
        send("in", "k", "fig");
        assertEquals(Arrays.asList("k1=fig", "k2=fig"), read("out"));
    }

    @Test
    public void flatMapValues() {
        input().flatMapValues(handler, "letters", String.class).to("out");
        start();
        send("in", "k", "fig");
        assertEquals(Arrays.asList("k=f", "k=i", "k=g"), read("out"));
    }

    @Test
    public void foreachAndPeek() {
        PojoKStream<String, String> in = input();
        // peek passes the record on to "out" while foreach ends its branch; both call remember for
        // the one record, so seen holds it twice.
        in.peek(handler, "remember").to("out");
        in.foreach(handler, "remember");
        start();
        send("in", "k", "fig");
        assertEquals(Arrays.asList("k=fig"), read("out"));
        assertEquals(Arrays.asList("k=fig", "k=fig"), handler.seen);
    }

    @Test
    public void branchGoesToTheFirstAcceptingPredicate() {
        // The map is keyed by predicate method name, and each record goes to the first predicate
        // that accepts it: "apple" passes isLong, while "fig" fails isLong and falls through to
        // isAny.
        java.util.Map<String, PojoKStream<String, String>> branches = input().branch(handler, "isLong", "isAny");
        branches.get("isLong").to("long");
        branches.get("isAny").to("rest");
        start();
        send("in", "k", "apple");
        send("in", "k", "fig");
        assertEquals(Arrays.asList("k=apple"), read("long"));
        assertEquals(Arrays.asList("k=fig"), read("rest"));
    }

    @Test
    public void groupByThenReduce() {
        // Keys x and y both become "a", so the second record is reduced with the first: "apple"
        // followed by "avocado".
        input().groupBy(handler, "firstLetter", String.class).reduce(handler, "concat", String.class)
            .toStream().to("out");
        start();
        send("in", "x", "apple");
        send("in", "y", "avocado");
        assertEquals(Arrays.asList("a=apple", "a=appleavocado"), read("out"));
    }

    @Test
    public void groupByKeyThenAggregate() {
        // Long serdes for the store, because the aggregate type differs from the default String
        // serde.
        KTable<String, Long> lengths = input().groupByKey().aggregate(handler, "sumLengths", String.class,
            String.class, Long.class, Materialized.with(Serdes.String(), Serdes.Long()));
        lengths.toStream().to("out", Produced.with(Serdes.String(), Serdes.Long()));
        start();
        send("in", "k", "fig");
        send("in", "k", "apple");
        // The initializer gives 0, then 0 + 3 for "fig" and 3 + 5 for "apple".
        assertEquals(Arrays.asList("k=3", "k=8"), read("out", Serdes.Long().deserializer()));
    }

    @Test
    public void streamStreamJoins() {
        PojoKStream<String, String> left = builder.stream("left");
        PojoKStream<String, String> right = builder.stream("right");
        // All three joins share one 1000 ms window and the joiner pair, where value is the left
        // side and joinedValue the right side.
        left.join(right, handler, "pair", String.class, JoinWindows.of(1000)).to("join");
        left.leftJoin(right, handler, "pair", String.class, JoinWindows.of(1000)).to("leftJoin");
        left.outerJoin(right, handler, "pair", String.class, JoinWindows.of(1000)).to("outerJoin");
        start();
        send("left", "k", "a");
        send("right", "k", "b");
        send("right", "other", "c");
        assertEquals(Arrays.asList("k=a+b"), read("join"));
        assertEquals(Arrays.asList("k=a+null", "k=a+b"), read("leftJoin"));
        // Trace: left "a" has no partner yet, so only leftJoin and outerJoin emit a+null. Right
        // "b" then pairs with "a" in all three joins. Right "c" under key "other" has no left
        // partner, so only outerJoin emits it, with null as the left value.
        assertEquals(Arrays.asList("k=a+null", "k=a+b", "other=null+c"), read("outerJoin"));
    }

    @Test
    public void streamTableJoins() {
        KTable<String, String> table = builder.table("table", "table-store");
        PojoKStream<String, String> in = input();
        in.join(table, handler, "pair", String.class).to("join");
        in.leftJoin(table, handler, "pair", String.class).to("leftJoin");
        start();
        // The table record is sent first, because a stream-table join looks the key up when the
        // stream record arrives; "other" finds nothing, so the inner join drops it and leftJoin
        // passes null.
        send("table", "k", "T");
        send("in", "k", "a");
        send("in", "other", "b");
        assertEquals(Arrays.asList("k=a+T"), read("join"));
        assertEquals(Arrays.asList("k=a+T", "other=b+null"), read("leftJoin"));
    }

    @Test
    public void streamGlobalTableJoins() {
        GlobalKTable<String, String> fruits = builder.globalTable("fruits", "fruit-store");
        PojoKStream<String, String> in = input();
        // firstLetter maps each stream record to a table key: "apple" reaches "a" and its value
        // "A", while "fig" maps to the absent "f".
        in.join(fruits, handler, "firstLetter", "pair", String.class).to("join");
        in.leftJoin(fruits, handler, "firstLetter", "pair", String.class).to("leftJoin");
        start();
        send("fruits", "a", "A");
        send("in", "k", "apple");
        send("in", "k", "fig");
        assertEquals(Arrays.asList("k=apple+A"), read("join"));
        assertEquals(Arrays.asList("k=apple+A", "k=fig+null"), read("leftJoin"));
    }

    @Test
    public void aMethodMustExistAndCarryTheOperatorAnnotation() {
        PojoKStream<String, String> in = input();
        // "noSuchMethod" does not exist and "zero" exists without @Predicate; the lookup rejects
        // both with the same message shape, which names the method and the required annotation.
        for (String methodName : Arrays.asList("noSuchMethod", "zero")) {
            try {
                in.filter(handler, methodName);
                fail("built a predicate from " + methodName);
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(methodName + " annotated with @Predicate"));
            }
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void aParameterNeedsKeyOrValue() {
        // Expected to fail while wiring, before any driver exists, even though both the name and
        // the annotation match.
        input().filter(handler, "unmarked");
    }

    @Test
    public void whatTheHandlerThrowsReachesTheCallerAsItself() {
        input().filter(handler, "fail").to("out");
        start();
        try {
            // The handler's exception surfaces from process itself: MethodInvoker rethrows the
            // cause of the reflection wrapper, and the test expects the same IllegalStateException
            // with the handler's message.
            send("in", "k", "fig");
            fail("the handler's exception was lost");
        } catch (IllegalStateException e) {
            assertEquals("rejected fig", e.getMessage());
        }
    }
}
