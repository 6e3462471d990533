// Stands in for Google datatransport's schedule callback (dead library code): told of the outcome.
package transport;

public interface ScheduleCallback {
    void onSchedule(Exception error);
}
