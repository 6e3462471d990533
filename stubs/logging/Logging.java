// Stands in for the Google datatransport logging helper (dead library code in MultiTaskHandler).
package logging;

import android.util.Log;

public final class Logging {
    public static String tag(String name) {
        // Returns the name with no prefix, unlike datatransport's tag helper.
        return name;
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void log(String tag, String format, Object arg) {
        Log.d(tag, String.format(format, arg));
    }
}
