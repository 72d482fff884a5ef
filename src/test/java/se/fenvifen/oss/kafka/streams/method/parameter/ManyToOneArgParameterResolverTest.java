/*
 * Checks that ManyToOneArgParameterResolver picks one of the arguments it is given: the one whose
 * position matches where the parameter's annotation falls among the annotation classes passed to
 * its constructor. It also checks that a parameter carrying none of those annotations is rejected
 * as soon as the resolver is built.
 */
package se.fenvifen.oss.kafka.streams.method.parameter;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Method;

import org.junit.Test;

import se.fenvifen.oss.kafka.streams.annotation.JoinedValue;
import se.fenvifen.oss.kafka.streams.annotation.Key;
import se.fenvifen.oss.kafka.streams.annotation.Value;

/**
 * The incoming value is picked by where the parameter's annotation stands among those given.
 */
public class ManyToOneArgParameterResolverTest {

    static void onValue(@Value String value) {
    }

    static void unmarked(String value) {
    }

    /**
     * Both fixtures take a single String, so getDeclaredMethod can find them by name even though
     * they are not public.
     */
    private static Method method(String name) throws NoSuchMethodException {
        return ManyToOneArgParameterResolverTest.class.getDeclaredMethod(name, String.class);
    }

    @Test
    public void picksTheValueAtTheAnnotationsPlace() throws Exception {
        // Value is the second of three annotation classes, so the second argument, "value", is the
        // one returned.
        assertArrayEquals(new Object[] {"value"},
            new ManyToOneArgParameterResolver(method("onValue"), Key.class, Value.class, JoinedValue.class)
                .resolveParameters("key", "value", "joined"));
        assertArrayEquals(new Object[] {"first"},
            new ManyToOneArgParameterResolver(method("onValue"), Value.class, Key.class)
                .resolveParameters("first", "second"));
    }

    /**
     * The exception must come from the constructor, since resolveParameters is never reached.
     */
    @Test(expected = IllegalArgumentException.class)
    public void refusesAParameterWithNoneOfTheAnnotations() throws Exception {
        new ManyToOneArgParameterResolver(method("unmarked"), Key.class, Value.class);
    }
}
