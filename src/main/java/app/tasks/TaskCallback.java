/*
 * Unit of work run through CallableTask; call returns no value.
 */
package app.tasks;

public interface TaskCallback<T> {
   void call();
}
