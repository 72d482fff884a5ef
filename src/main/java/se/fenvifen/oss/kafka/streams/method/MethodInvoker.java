package se.fenvifen.oss.kafka.streams.method;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.validation.constraints.NotNull;

/**
 * Invokes a pojo method by reflection on behalf of an operator wrapper
 */
public class MethodInvoker {
	private Method method;
	private Class<? extends Annotation> operatorAnnotationClass;

	/**
	 * Creates a new invoker
	 *
	 * @param method                  the method to invoke
	 * @param operatorAnnotationClass the operator annotation, named in the messages of reflection failures
	 */
	public MethodInvoker(@NotNull Method method, @NotNull Class<? extends Annotation> operatorAnnotationClass) {
		this.method = method;
		this.operatorAnnotationClass = operatorAnnotationClass;
		// The pojo's class need not be public.
		this.method.setAccessible(true);
	}

	public Object invoke(Object pojo, Object[] args) {
		// Only this reflective call is guarded; the pojo's own exceptions are unwrapped by the
		// first catch.
		try {
			return method.invoke(pojo, args);
		} catch (InvocationTargetException e) {
			// What the pojo method throws reaches the caller as itself, checked or not.
			throw MethodInvoker.<RuntimeException>rethrow(e.getCause());
		} catch (IllegalAccessException | IllegalArgumentException e) {
			// This also covers a wrong number or wrong types of arguments from the resolver, and
			// names the operator annotation.
			throw new IllegalArgumentException("Could not invoke @" + operatorAnnotationClass.getSimpleName()
				+ " method " + method, e);
		}
	}

	/**
	 * The type variable is erased, so any Throwable passes through. The compiler takes it as
	 * unchecked, so invoke needs no throws clause.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable throwable) throws T {
		// Never returns; the caller's own throw keyword is there only to satisfy the compiler's
		// flow checks.
		throw (T) throwable;
	}
}
