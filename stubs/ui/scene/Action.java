// Stands in for the engine's (temporal) Action: runs for a duration, eased by an interpolation.
package ui.scene;

import scene.Actor;
import util.Easing;

public abstract class Action {
    /** The actor this action is attached to. */
    public Actor actor;
    /** The actor this action changes (the attached actor unless set otherwise). */
    public Actor target;
    public float duration, time;
    public Easing.Interpolator interpolation;
    public boolean reverse, began, complete;

    /** Advances the action; answers true once it is done. */
    public boolean act(float delta) {
        if (complete) return true;
        if (!began) {
            begin();
            began = true;
        }
        time += delta;
        complete = time >= duration;
        float percent = complete ? 1f : time / duration;
        if (interpolation != null) percent = interpolation.apply(percent);
        update(reverse ? 1f - percent : percent);
        if (complete) end();
        return complete;
    }

    /** Called once, before the first update. */
    public void begin() {
    }

    /** Applies the action at the given progress (0 to 1, eased). */
    public void update(float percent) {
    }

    /** Called once, after the last update. */
    public void end() {
    }

    /** Jumps to the end on the next act. */
    public void finish() {
        time = duration;
    }

    public void restart() {
        time = 0;
        began = false;
        complete = false;
    }

    /**
     * Leaves actor and target set. libGDX's reset also clears them.
     */
    public void reset() {
        reverse = false;
        interpolation = null;
        restart();
    }

    public void setActor(Actor actor) {
        this.actor = actor;
        if (target == null) target = actor;
    }

    public void setTarget(Actor target) {
        this.target = target;
    }
}
