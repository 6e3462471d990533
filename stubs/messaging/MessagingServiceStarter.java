// Stands in for Firebase's ServiceStarter (dead library code): the queued intents and the resolved service class.
package messaging;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayDeque;
import java.util.Queue;

public final class MessagingServiceStarter {
    static final MessagingServiceStarter INSTANCE = new MessagingServiceStarter();
    public final Queue<android.content.Intent> pendingIntents = new ArrayDeque<>();
    public String serviceClassName;

    public static MessagingServiceStarter getInstance() {
        return INSTANCE;
    }

    public boolean hasWakeLockPermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED;
    }
}
