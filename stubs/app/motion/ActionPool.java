// Stands in for the engine's Actions factory: sequence, run, delay, alpha, and any action by class.
package app.motion;

import app.actions.ActionSequence;
import app.actions.RunAction;
import ui.scene.Action;

public final class ActionPool {
    private ActionPool() {
    }

    /** A new action of the given class (public no-argument constructor). */
    public static <T extends Action> T action(Class<T> type) {
        try {
            // Always a new instance; libGDX Actions takes actions from a pool and sets that pool
            // on them.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create action " + type.getName(), e);
        }
    }

    public static ActionSequence sequence(Action... actions) {
        return new ActionSequence(actions);
    }

    public static RunAction run(Runnable runnable) {
        return new RunAction(runnable);
    }

    public static Action delay(float duration) {
        Action action = new Action() {
        };
        action.duration = duration;
        return action;
    }

    /** Fades the target's colour alpha to the given value. */
    public static AlphaAction alpha(float alpha, float duration) {
        AlphaAction action = new AlphaAction();
        action.end = alpha;
        action.duration = duration;
        return action;
    }

    public static final class AlphaAction extends Action {
        public float start, end;

        @Override
        public void begin() {
            start = target.color.a;
        }

        @Override
        public void update(float percent) {
            target.color.a = start + (end - start) * percent;
        }
    }
}
