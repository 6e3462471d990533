/*
 * Closeable whose close does nothing; NO_OP is a shared instance to reuse.
 */
package app.io;

import java.io.Closeable;

public final class NoOpCloseable implements Closeable {
   public static final NoOpCloseable NO_OP = new NoOpCloseable();

   @Override
   public final void close() {
   }
}
