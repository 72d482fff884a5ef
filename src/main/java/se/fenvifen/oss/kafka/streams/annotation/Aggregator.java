/*
 * Method-level annotation retained at runtime; its single String attribute, initializerMethod, has
 * no default and must always be supplied.
 */
package se.fenvifen.oss.kafka.streams.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Aggregator {

    String initializerMethod();
}
