package se.fenvifen.oss.kafka.streams.builder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

/**
 * Base of the builders: holds the pojo and the method name, and finds the named method among the
 * pojo's methods that carry the builder's operator annotation.
 */
public abstract class OperatorBuilder {
	protected Object pojo;
	/**
	 * Null until methodName is called. A lookup then matches no method and throws "No method
	 * null".
	 */
	protected String methodName;
	protected Class<? extends Annotation> operatorAnnotationClass;

	protected OperatorBuilder(@NotNull Object pojo, @NotNull Class<? extends Annotation> operatorAnnotationClass) {
		this.pojo = pojo;
		this.operatorAnnotationClass = operatorAnnotationClass;
	}

	protected Method findMethod() {
		return findMethod(methodName, operatorAnnotationClass);
	}

	/**
	 * The pojo's class and its superclasses are scanned, so a method need not be public. With no
	 * annotation class, the name alone decides.
	 */
	protected Method findMethod(String name, Class<? extends Annotation> annotationClass) {
		// Subclasses are searched before superclasses, so a same-named method in a subclass hides
		// the superclass one. Interfaces are not searched.
		for (Class<?> type = pojo.getClass(); type != null; type = type.getSuperclass()) {
			// Within one class the order of declared methods is not fixed, so same-named overloads
			// that all carry the annotation give no defined winner.
			for (Method method : type.getDeclaredMethods()) {
				if (method.getName().equals(name)
					&& (annotationClass == null || method.isAnnotationPresent(annotationClass))) {
					return method;
				}
			}
		}
		// Callers and tests match on "<name> annotated with @<Annotation>" in this message.
		throw new IllegalArgumentException("No method " + name
			+ (annotationClass == null ? "" : " annotated with @" + annotationClass.getSimpleName())
			+ " found on " + pojo.getClass().getName());
	}
}
