/*
 * Runs TaskCallbacks on one worker thread, so tasks execute one at a time in submission order, and
 * each submission is returned as a TaskHandle over its Future. shutdownAndAwait stops intake and
 * blocks until queued work finishes.
 */
package app.tasks;

import handle.TaskHandle;

import threads.NamedThreadFactory;

import utils.DisposableExecutor;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class SingleThreadExecutor implements DisposableExecutor {
   public final ExecutorService executor;

   public SingleThreadExecutor(String threadName) {
      // A fixed pool of exactly one thread, so submitted tasks never run concurrently with each
      // other.
      this.executor = Executors.newFixedThreadPool(1, new NamedThreadFactory(threadName));
   }

   @Override
   public final void shutdownAndAwait() {
      executor.shutdown();

      try {
         // Waits with no practical timeout; an interrupt surfaces as an unchecked GdxRuntimeException.
         executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         throw new GdxRuntimeException("Couldn't shutdown loading thread", e);
      }
   }

   public final <T> TaskHandle submit(TaskCallback<T> task) {
      // Work submitted after shutdown fails with GdxRuntimeException, not the executor's own rejection.
      if (!executor.isShutdown()) {
         return new TaskHandle(executor.submit(new CallableTask(task)));
      } else {
         throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
      }
   }
}
