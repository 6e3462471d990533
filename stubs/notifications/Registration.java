// Stands in for the FCM topics subscriber (dead library code in MultiTaskHandler).
package notifications;

public final class Registration {
    public Scheduler scheduler;
    public boolean scheduled;

    public void schedule(long delay) {
        // Always throws instead of scheduling a sync.
        throw new UnsupportedOperationException("FCM topic sync is not part of this stand-in");
    }

    public interface Scheduler {
        Object current();
    }
}
