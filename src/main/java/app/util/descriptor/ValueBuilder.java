/*
 * Takes string and boolean values; each put returns a ValueBuilder.
 */
package app.util.descriptor;

public interface ValueBuilder {
	ValueBuilder putString(final String value);

	ValueBuilder putBoolean(final boolean value);
}
