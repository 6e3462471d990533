// Stands in for the FCM intent handler (dead library code in MultiTaskHandler; not built).
package notifications;

import android.content.Intent;

public final class IntentRouter {
    public static void route(Intent intent) {
        // Always throws instead of routing the intent.
        throw new UnsupportedOperationException("FCM intent routing is not part of this stand-in");
    }
}
