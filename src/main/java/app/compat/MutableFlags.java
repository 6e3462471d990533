package app.compat;

import android.os.Build;

/**
 * Zero below API 23, so callers can OR it into flags on any version.
 */
public final class MutableFlags {
   public static final int MUTABLE_FLAG;

   static {
      MUTABLE_FLAG = Build.VERSION.SDK_INT >= 23 ? 67108864 : 0;
   }
}
