/*
 * Holds FLAG_IMMUTABLE on API 23 and above and 0 otherwise, so OR-ing it into PendingIntent flags
 * changes nothing on older systems.
 */
package app.compat;

import android.app.PendingIntent;
import android.os.Build;

public final class MutableFlags {
   public static final int IMMUTABLE_FLAG;

   static {
      IMMUTABLE_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
   }
}
