/*
 * Gives press feedback by darkening an actor's colour to 0.9 on touch down and restoring 1 on
 * touch up, keeping the current alpha both times. The tint depends on the actor's listener count
 * exceeding ownListeners.
 */
package app.tutorial;

import scene.Actor;
import scene.InputEvent;
import scene.InputListener;

/**
 * Press feedback: tints the actor to 0.9 while a touch is down and back to 1 when it is released,
 * keeping its alpha. Like ClickableGroup's pressListener, it tints only when the actor has more
 * listeners than the given count of its own (so only when something besides it listens).
 */
public final class PressListener extends InputListener {

    public final Actor actor;
    /**
     * The number of the actor's listeners that do not count as a reason to tint, this listener
     * included.
     */
    public final int ownListeners;

    public PressListener(Actor actor, int ownListeners) {
        this.actor = actor;
        this.ownListeners = ownListeners;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Example: with ownListeners 1 and a click listener added beside this one, size is 2 > 1,
        // so the actor tints; with this listener alone it does not.
        if (actor.listeners.size > ownListeners) {
            actor.setColor(0.9f, 0.9f, 0.9f, actor.color.a);
        }
        // Returns true whether or not it tinted, so the touch is claimed either way.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The reset to 1 runs on every release, even when touchDown did not tint.
        actor.setColor(1f, 1f, 1f, actor.color.a);
    }
}
