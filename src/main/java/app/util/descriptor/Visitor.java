/*
 * Callback that receives a value together with a context of a separate type.
 */
package app.util.descriptor;

public interface Visitor<TValue, TContext> {
	void accept(TValue value, TContext context);
}
