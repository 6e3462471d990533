/*
 * Wraps one reflective Field for reading and writing it on a target object. Reflection errors
 * become a FieldAccessException whose message names the declaring class or the field. That checked
 * exception, like anything else thrown, escapes through sneakyThrow without appearing in the
 * method signatures.
 */
package app.reflect;

import java.lang.reflect.Field;

public final class FieldAccessor {
   public final Field field;

   public FieldAccessor(Field field) {
      this.field = field;
   }

   public final Object get(Object target) {
      try {
         try {
            return field.get(target);
         } catch (IllegalArgumentException e) {
            StringBuilder message = new StringBuilder("Object is not an instance of ");
            message.append(field.getDeclaringClass());
            throw new FieldAccessException(message.toString(), e);
         } catch (IllegalAccessException e) {
            StringBuilder message = new StringBuilder("Illegal access to field: ");
            message.append(field.getName());
            throw new FieldAccessException(message.toString(), e);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void set(Object target, Object value) {
      try {
         try {
            field.set(target, value);
         } catch (IllegalArgumentException e) {
            StringBuilder message = new StringBuilder("Argument not valid for field: ");
            message.append(field.getName());
            throw new FieldAccessException(message.toString(), e);
         } catch (IllegalAccessException e) {
            StringBuilder message = new StringBuilder("Illegal access to field: ");
            message.append(field.getName());
            throw new FieldAccessException(message.toString(), e);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows the checked FieldAccessException without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
