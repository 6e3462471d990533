// Stands in for the engine's Disposable (as used by the async executor).
package utils;

public interface DisposableExecutor {
    void shutdownAndAwait();
}
