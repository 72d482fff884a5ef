/*
 * Parameter-level marker annotation with no attributes, retained at runtime so reflection can read
 * it.
 */
package se.fenvifen.oss.kafka.streams.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface AggregatedValue {
}
