/*
 * Checked exception that FieldAccessor raises for failed reflective reads or writes, keeping the
 * reflection error as its cause.
 */
package app.reflect;

public final class FieldAccessException extends Exception {
   public FieldAccessException(String message, Exception cause) {
      super(message, cause);
   }
}
