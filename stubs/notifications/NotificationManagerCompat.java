// Stands in for androidx NotificationManagerCompat: the system NotificationManager, and the side-channel tasks of API 19 and below.
package notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    public final NotificationManager mNotificationManager;

    public NotificationManagerCompat(Context context) {
        this.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands a task to the side-channel listeners of API 19 and below; no such listener exists here. */
    public void pushSideChannelQueue(SideChannelTask task) {
    }

    public interface SideChannelTask {
    }

    /**
     * Holds only the package, whereas the library's CancelTask also carries an id, a tag and a
     * cancel-all flag.
     */
    public static class CancelTask implements SideChannelTask {
        public final String packageName;

        public CancelTask(String packageName) {
            this.packageName = packageName;
        }
    }

    public static class NotifyTask implements SideChannelTask {
        public final String packageName;
        public final int id;
        public final Notification notification;

        public NotifyTask(String packageName, int id, Notification notification) {
            this.packageName = packageName;
            this.id = id;
            this.notification = notification;
        }
    }
}
