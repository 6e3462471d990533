// Stands in for Google datatransport's schedule callback (a type only; dead library code).
package transport;

public interface ScheduleCallback {
}
