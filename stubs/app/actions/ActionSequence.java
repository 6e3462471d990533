// Stands in for the engine's SequenceAction: runs its actions one after another.
package app.actions;

import java.util.ArrayList;

import scene.Actor;
import ui.scene.Action;

public class ActionSequence extends Action {
    public final ArrayList<Action> actions = new ArrayList<>();
    public int index;

    public ActionSequence() {
    }

    public ActionSequence(Action... actions) {
        for (Action a : actions) addAction(a);
    }

    public void addAction(Action action) {
        actions.add(action);
        if (actor != null) action.setActor(actor);
    }

    @Override
    public boolean act(float delta) {
        if (index >= actions.size()) return true;
        Actor attached = actor;
        if (actions.get(index).act(delta)) {
            // Also ends when the sequence now belongs to another actor; libGDX SequenceAction
            // checks only for a null actor.
            if (actor == null || actor != attached) return true; // removed while acting
            index++;
            return index >= actions.size();
        }
        return false;
    }

    @Override
    public void setActor(Actor actor) {
        for (Action a : actions) a.setActor(actor);
        super.setActor(actor);
    }

    @Override
    public void restart() {
        super.restart();
        index = 0;
        for (Action a : actions) a.restart();
    }

    @Override
    public void reset() {
        super.reset();
        actions.clear();
        index = 0;
    }
}
