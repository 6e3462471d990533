// Stands in for a Google Play services task holder (dead library code in MultiTaskHandler).
package notifications;

import tasks.TaskCompletionSource;

public final class Tasks {
    public static final class TaskHolder {
        public TaskCompletionSource source;
    }
}
