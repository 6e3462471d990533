// Stands in for Firebase's wakeful service start (dead library code): starts the service (no wake lock is held here).
package messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class WakefulServiceHelper {
    private WakefulServiceHelper() {
    }

    public static ComponentName startWakefulService(Context context, Intent intent) {
        return context.startService(intent);
    }
}
