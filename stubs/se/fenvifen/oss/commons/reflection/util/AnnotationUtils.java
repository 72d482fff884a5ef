/*
 * Stand-in for the maker's own reflection utilities, which no registry serves: only the member
 * that the parameter resolvers call.
 */
package se.fenvifen.oss.commons.reflection.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Reflection helpers for annotations.
 */
public final class AnnotationUtils {

    private AnnotationUtils() {
    }

    /**
     * Returns the index of the first parameter of the method that carries the annotation, or -1
     * when none does.
     */
    public static int getAnnotatedParameterIndex(Method method, Class<? extends Annotation> annotationClass) {
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotationClass.isInstance(annotation)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
