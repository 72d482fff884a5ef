/*
 * Runtime method marker sharing its simple name with Kafka's ValueMapper, which PojoKStream
 * imports, so files using both must qualify one.
 */
package se.fenvifen.oss.kafka.streams.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueMapper {
}
