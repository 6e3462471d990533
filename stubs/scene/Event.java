// Stands in for the engine's scene Event: target, listener actor, handled/stopped/cancelled flags.
package scene;

public class Event {
    public Stage stage;
    public Actor target;
    public Actor listenerActor;
    public boolean capture;
    public boolean bubbles = true;
    public boolean handled;
    public boolean stopped;
    public boolean cancelled;

    /** Marks the event handled; it still reaches the other listeners. */
    public void handle() {
        handled = true;
    }

    /** Stops the event from reaching further listeners. */
    public void stop() {
        stopped = true;
    }

    /** Stops the event and asks the firing code to undo its effect. */
    public void cancel() {
        cancelled = true;
        stopped = true;
        handled = true;
    }

    public void reset() {
        stage = null;
        target = null;
        listenerActor = null;
        capture = false;
        bubbles = true;
        handled = false;
        stopped = false;
        cancelled = false;
    }
}
