/*
 * Unchecked exception for descriptor failures; one constructor keeps a ClassCastException as its
 * cause.
 */
package app.util.descriptor;

public final class DescriptorException extends RuntimeException {
	public DescriptorException(final String message) {
		super(message);
	}

	public DescriptorException(final String message, final ClassCastException e) {
		super(message, e);
	}
}
