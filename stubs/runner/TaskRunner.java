// Stands in for a Google datatransport synchronization guard (dead library code in MultiTaskHandler).
package runner;

public final class TaskRunner {
    public interface Executable {
        Object execute();
    }
}
