// Stands in for the launcher-icon badge library: keeps the count the app last posted (no launcher shows it here).
package badge;

import android.content.Context;
import android.util.Log;

public final class BadgeUpdater {
    /** The count last applied, -1 before the first one. */
    public static volatile int count = -1;

    private BadgeUpdater() {
    }

    public static boolean applyCount(Context context, int badgeCount) {
        count = Math.max(badgeCount, 0);
        Log.d("BadgeUpdater", "Badge count " + count);
        // This always returns true, where the library returns false when no supported launcher is
        // found.
        return true;
    }
}
