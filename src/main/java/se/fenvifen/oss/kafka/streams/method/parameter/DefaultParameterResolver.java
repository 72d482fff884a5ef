package se.fenvifen.oss.kafka.streams.method.parameter;

/**
 * Parameter resolver that returns the given parameters unchanged
 */
public class DefaultParameterResolver implements ParameterResolver {

	@Override
	public Object[] resolveParameters(Object... parameters) {
		// The same varargs array comes back, so the method's parameters must match the operator's
		// arguments in number and order.
		return parameters;
	}
}
