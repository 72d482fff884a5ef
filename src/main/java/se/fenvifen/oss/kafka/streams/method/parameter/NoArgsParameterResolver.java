package se.fenvifen.oss.kafka.streams.method.parameter;

/**
 * Parameter resolver that always returns no parameter.
 */
public class NoArgsParameterResolver implements ParameterResolver {

	@Override
	public Object[] resolveParameters(Object... parameters) {
		// The operator's arguments are ignored, so this only fits methods that take no parameters.
		return new Object[0];
	}
}
