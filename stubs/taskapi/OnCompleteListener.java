// Stands in for the Google Play services Task completion listener.
package taskapi;

public interface OnCompleteListener {
    void onTaskComplete(Task task);
}
