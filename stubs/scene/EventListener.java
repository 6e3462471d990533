// Stands in for the engine's EventListener: receives every event fired at an actor.
package scene;

public interface EventListener {
    /** Answers true when the event was handled. */
    boolean handle(Event event);
}
