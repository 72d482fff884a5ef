/*
 * Forwards one incoming value to a single-argument method, choosing once at construction which
 * incoming position to use: the position of the first listed annotation found on any of the
 * method's parameters.
 */
package se.fenvifen.oss.kafka.streams.method.parameter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import se.fenvifen.oss.commons.reflection.util.AnnotationUtils;

public class ManyToOneArgParameterResolver implements ParameterResolver {
    private int parameterIndex;

    public ManyToOneArgParameterResolver(Method method, Class<? extends Annotation>... inputParams) {
        parameterIndex = resolveParameterIndex(method, inputParams);
    }

    private int resolveParameterIndex(Method method, Class<? extends Annotation>[] inputParams) {
        for (int i = 0; i < inputParams.length; i++) {
            if (AnnotationUtils.getAnnotatedParameterIndex(method, inputParams[i]) > -1) {
                return i;
            }
        }

        throw new IllegalArgumentException(
            "Parameter of method " + method + " needs to be annotated with either @Key. @Value or @JoinedValue");
    }

    @Override
    public Object[] resolveParameters(Object... parameters) {
        return new Object[] {parameters[parameterIndex]};
    }
}
