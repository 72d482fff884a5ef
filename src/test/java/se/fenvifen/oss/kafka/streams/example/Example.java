/*
 * Builds a filter, a value mapping and a per-key reduction by handing a Greeter instance and
 * method names to PojoKStreamBuilder, which wraps a plain KStreamBuilder. Kafka's in-process test
 * driver then runs the wrapped builder's topology. Four records are fed into "names", and every
 * record left on "greetings" is read back and printed. The topology has to be complete before the
 * driver is created, because the driver takes it from the wrapped builder at that moment.
 */
package se.fenvifen.oss.kafka.streams.example;

import java.util.Properties;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.kstream.KStreamBuilder;
import org.apache.kafka.test.ProcessorTopologyTestDriver;
import org.apache.kafka.test.TestUtils;

import se.fenvifen.oss.kafka.streams.PojoKStreamBuilder;
import se.fenvifen.oss.kafka.streams.annotation.AggregatedValue;
import se.fenvifen.oss.kafka.streams.annotation.Key;
import se.fenvifen.oss.kafka.streams.annotation.Predicate;
import se.fenvifen.oss.kafka.streams.annotation.Reducer;
import se.fenvifen.oss.kafka.streams.annotation.Value;
import se.fenvifen.oss.kafka.streams.annotation.ValueMapper;

/**
 * Builds a small topology through PojoKStreamBuilder with a handler object, puts a few records
 * through Kafka's in-process test driver and prints what comes out.
 */
public class Example {

    /**
     * The handler: plain methods, marked for the operators that call them.
     */
    public static class Greeter {

        @Predicate
        public boolean isValid(@Key String user, @Value String name) {
            // This drops records whose name is empty, such as bob's second input. The key is
            // received but never consulted.
            return !name.isEmpty();
        }

        @ValueMapper
        public String greet(String name) {
            // Turns "Ada" into "Hello, Ada!".
            return "Hello, " + name + "!";
        }

        @Reducer
        public String join(@AggregatedValue String greetings, @Value String greeting) {
            // Appends the new greeting to the key's running result, so "Hello, Ada!" followed by
            // "Hello, Linus!" gives "Hello, Ada! Hello, Linus!".
            return greetings + " " + greeting;
        }
    }

    public static void main(String[] args) {
        KStreamBuilder kStreamBuilder = new KStreamBuilder();
        PojoKStreamBuilder builder = new PojoKStreamBuilder(kStreamBuilder);
        Greeter greeter = new Greeter();
        builder.<String, String>stream("names")
            .filter(greeter, "isValid")
            .mapValues(greeter, "greet", String.class)
            .groupByKey()
            .reduce(greeter, "join", String.class)
            .toStream()
            .to("greetings");

        Properties properties = new Properties();
        properties.put(StreamsConfig.APPLICATION_ID_CONFIG, "pojo-example");
        // StreamsConfig requires a bootstrap server even though the test driver runs everything in
        // process.
        properties.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, "localhost:9092");
        // reduce keeps its aggregate in a state store, so each run gets a fresh temporary state
        // directory.
        properties.put(StreamsConfig.STATE_DIR_CONFIG, TestUtils.tempDirectory().getAbsolutePath());
        properties.put(StreamsConfig.DEFAULT_KEY_SERDE_CLASS_CONFIG, Serdes.String().getClass());
        properties.put(StreamsConfig.DEFAULT_VALUE_SERDE_CLASS_CONFIG, Serdes.String().getClass());
        // With record caching off, each reduce update is forwarded at once rather than buffered
        // and merged per key, so every record that passes the filter produces an output.
        properties.put(StreamsConfig.CACHE_MAX_BYTES_BUFFERING_CONFIG, 0);
        // The driver runs the wrapped builder's topology, as KafkaStreams would be given it.
        ProcessorTopologyTestDriver driver = new ProcessorTopologyTestDriver(new StreamsConfig(properties),
            kStreamBuilder.internalTopologyBuilder);
        StringSerializer serializer = new StringSerializer();
        String[][] records = {{"ann", "Ada"}, {"bob", ""}, {"ann", "Linus"}, {"bob", "Grace"}};
        for (String[] record : records) {
            System.out.println("in:  " + record[0] + " -> '" + record[1] + "'");
            driver.process("names", record[0], record[1], serializer, serializer);
        }
        StringDeserializer deserializer = new StringDeserializer();
        ProducerRecord<String, String> output;
        // readOutput returns null once the output topic is drained, which ends the loop.
        while ((output = driver.readOutput("greetings", deserializer, deserializer)) != null) {
            System.out.println("out: " + output.key() + " -> " + output.value());
        }
        driver.close();
    }
}
