/*
 * Attribute-free parameter annotation, kept at runtime so it can be discovered on method
 * parameters.
 */
package se.fenvifen.oss.kafka.streams.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Key {
}
