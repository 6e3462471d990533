/*
 * Options value that carries no fields, and INSTANCE is a shared instance of it. equals accepts
 * the same object or another EmptyOptions and rejects everything else. hashCode hashes a fixed
 * nine-slot array of constants, so every instance yields the same hash.
 */
package app.auth;

import common.Equality;

import java.util.Arrays;

public final class EmptyOptions {
   public static final EmptyOptions INSTANCE = new EmptyOptions();

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof EmptyOptions)) {
         return false;
      } else {
         return !Equality.equal(null, null) ? false : (!Equality.equal(null, null) ? false : (!Equality.equal(null, null) ? false : (!Equality.equal(null, null) ? false : Equality.equal(null, null))));
      }
   }

   @Override
   public final int hashCode() {
      Object[] values = new Object[9];
      Boolean flag = false;
      values[0] = flag;
      values[1] = flag;
      values[2] = null;
      values[3] = flag;
      values[4] = flag;
      values[5] = null;
      values[6] = null;
      values[7] = null;
      values[8] = null;
      return Arrays.hashCode(values);
   }
}
