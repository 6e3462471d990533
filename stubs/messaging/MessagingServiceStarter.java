// Stands in for Firebase's ServiceStarter: the queued message intents (MultiTask's service start puts them, the messaging service takes them) and the resolved service class.
package messaging;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;

public final class MessagingServiceStarter {
    static final MessagingServiceStarter INSTANCE = new MessagingServiceStarter();
    public final Queue<android.content.Intent> pendingIntents = new ConcurrentLinkedQueue<>();
    public String serviceClassName;

    public static MessagingServiceStarter getInstance() {
        return INSTANCE;
    }

    public boolean hasWakeLockPermission(Context context) {
        // Checked again on each call, whereas Firebase's ServiceStarter caches the answer.
        return context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED;
    }
}
