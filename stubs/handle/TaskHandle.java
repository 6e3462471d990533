// Stands in for the engine's AsyncResult.
package handle;

import java.util.concurrent.Future;

public class TaskHandle {
    public final Future<?> future;
    public Object value;

    public TaskHandle(Future<?> future) {
        this.future = future;
    }

    public boolean isDone() {
        return future.isDone();
    }

    public Object get() throws Exception {
        // Passes the future's exceptions straight out, unlike AsyncResult.
        return value = future.get();
    }
}
