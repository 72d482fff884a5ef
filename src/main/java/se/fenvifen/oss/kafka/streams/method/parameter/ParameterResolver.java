package se.fenvifen.oss.kafka.streams.method.parameter;

/**
 * A component that resolves parameter values (operator parameters as well as custom parameters) for operators
 * created from methods.
 */
public interface ParameterResolver {

	/**
	 * The result is used as the argument array for a reflective call, so its length and order must
	 * match the method's signature.
	 */
	Object[] resolveParameters(Object... parameters);

}
