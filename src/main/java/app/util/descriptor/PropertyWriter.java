/*
 * Takes one value per field descriptor, as an object, int or long; each put returns a
 * PropertyWriter.
 */
package app.util.descriptor;

public interface PropertyWriter {
	PropertyWriter putObject(final FieldDescriptor descriptor, final Object value);

	PropertyWriter putInt(final FieldDescriptor descriptor, final int value);

	PropertyWriter putLong(final FieldDescriptor descriptor, final long value);
}
