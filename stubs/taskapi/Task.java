// Stands in for the Google Play services Task: a result that completes once and then tells its listeners on the main thread.
package taskapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        // A failed task throws a plain RuntimeException around its exception here, unlike Play
        // services, whose getResult throws RuntimeExecutionException, a subclass of it.
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        dispatch(listener);
        return this;
    }

    /** Completes the task with a result or an exception (used by TaskCompletionSource); false if it was already complete. */
    public boolean complete(T result, Exception exception) {
        List<OnCompleteListener> waiting;
        synchronized (this) {
            if (complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener listener : waiting) {
            dispatch(listener);
        }
        return true;
    }

    private void dispatch(OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onTaskComplete(this));
    }
}
