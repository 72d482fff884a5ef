/*
 * Places two incoming values, first then second, into the argument order of a method that has one
 * or two annotated parameters. The constructor stores both annotation types, counts the method's
 * parameters and records where each annotation sits, and resolveParameters uses those stored
 * indexes to pick or place values. Methods with any other parameter count pass construction
 * unchecked and get an empty argument array.
 */
package se.fenvifen.oss.kafka.streams.method.parameter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import se.fenvifen.oss.commons.reflection.util.AnnotationUtils;

public class TwoParameterResolver implements ParameterResolver {
    private Class<? extends Annotation> firstParamAnnotation;
    private Class<? extends Annotation> secondParamAnnotation;
    private int secondParameterIndex;
    private int firstParameterIndex;
    private int numberOfArgs;
    private int singleParameterIndex;

    public TwoParameterResolver(Method method, Class<? extends Annotation> firstParamAnnotation,
        Class<? extends Annotation> secondParamAnnotation) {
        this.firstParamAnnotation = firstParamAnnotation;
        this.secondParamAnnotation = secondParamAnnotation;
        resolveParameterIndex(method);
    }

    private void resolveParameterIndex(Method method) {
        // The stored count drives both the validation chosen here and the switch in
        // resolveParameters.
        numberOfArgs = method.getParameterTypes().length;
        switch (numberOfArgs) {
            case 1:
                resolveOneParameter(method);
                break;
            case 2:
                resolveTwoParameters(method);
                break;
        }
    }

    private void findAnnotatedParameterIndexes(Method method) {
        firstParameterIndex = AnnotationUtils.getAnnotatedParameterIndex(method, firstParamAnnotation);
        secondParameterIndex = AnnotationUtils.getAnnotatedParameterIndex(method, secondParamAnnotation);
    }

    private void resolveOneParameter(Method method) {
        findAnnotatedParameterIndexes(method);
        if (firstParameterIndex < 0 && secondParameterIndex < 0) {
            throw new IllegalArgumentException("Parameter of method " + method + " needs to be annotated with either @"
                + firstParamAnnotation.getSimpleName() + " or @" + secondParamAnnotation.getSimpleName());
        }
        // If both annotations are found, the first annotation wins and incoming value 0 is
        // forwarded; otherwise value 1 is forwarded.
        if (firstParameterIndex > -1) {
            singleParameterIndex = 0;
        } else {
            singleParameterIndex = 1;
        }
    }

    private void resolveTwoParameters(Method method) {
        findAnnotatedParameterIndexes(method);
        // Both annotations must be found, because each index is later used as a target slot in the
        // argument array.
        if (firstParameterIndex < 0 || secondParameterIndex < 0) {
            throw new IllegalArgumentException(
                "Parameters of method " + method + " needs to be annotated with both @"
                    + firstParamAnnotation.getSimpleName() + " and @" + secondParamAnnotation.getSimpleName());
        }
    }

    @Override
    public Object[] resolveParameters(Object... parameters) {
        switch (numberOfArgs) {
            case 1:
                return new Object[] {parameters[singleParameterIndex]};
            case 2:
                Object[] args = new Object[2];
                // Example: for a method (@Value v, @Key k) with Key as first and Value as second,
                // firstParameterIndex is 1 and secondParameterIndex is 0, giving {parameters[1],
                // parameters[0]}.
                args[firstParameterIndex] = parameters[0];
                args[secondParameterIndex] = parameters[1];
                return args;
        }

        // Reached only for parameter counts other than one or two.
        return new Object[0];
    }
}
