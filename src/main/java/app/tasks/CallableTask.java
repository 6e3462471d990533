/*
 * Adapts a TaskCallback to a Callable for executor submission; the result is always null.
 */
package app.tasks;

import java.util.concurrent.Callable;

public final class CallableTask implements Callable<Object> {
   public final TaskCallback task;

   public CallableTask(TaskCallback task) {
      this.task = task;
   }

   @Override
   public final Object call() {
      this.task.call();
      return null;
   }
}
