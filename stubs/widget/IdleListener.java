// Stands in for the engine's empty listener base (a listener that reacts to no event).
package widget;

import scene.Event;
import scene.EventListener;

/**
 * Ignores every event, returning false.
 */
public abstract class IdleListener implements EventListener {
    @Override
    public boolean handle(Event event) {
        return false;
    }
}
