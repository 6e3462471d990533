// Stands in for the engine's Group: an actor holding children, hit and drawn in order.
package scene;

import com.badlogic.gdx.math.Matrix4;
import engine.Batch;
import util.PositionSet;

/**
 * Group extends Widget here, so it validates before drawing and invalidates on child changes;
 * libGDX's Group extends Actor, leaves that to WidgetGroup, and defaults transform to true, not
 * false.
 */
public class Group extends Widget {
    public final PositionSet<Actor> children = new PositionSet<>();
    /** When set, children are drawn through computeTransform (the stand-in draws no pixels). */
    public boolean transform;
    public final Matrix4 oldTransform = new Matrix4();

    public void addActor(Actor actor) {
        // libGDX returns at once when the actor is already a child here and moves it between
        // groups without unfocusing; this re-adds it at the end and drops its focus.
        if (actor.parent != null) actor.parent.removeActor(actor);
        children.add(actor);
        actor.setParent(this);
        actor.setStage(stage);
        childrenChanged();
    }

    public void addActorAt(int index, Actor actor) {
        if (actor.parent != null) actor.parent.removeActor(actor);
        insertChild(Math.max(0, Math.min(index, children.size)), actor);
        actor.setParent(this);
        actor.setStage(stage);
        childrenChanged();
    }

    void insertChild(int index, Actor actor) {
        java.util.ArrayList<Actor> tail = new java.util.ArrayList<>();
        while (children.size > index) tail.add(0, children.removeIndex(children.size - 1));
        children.add(actor);
        for (Actor a : tail) children.add(a);
    }

    public boolean removeActor(Actor actor) {
        for (int i = 0; i < children.size; i++) {
            if (children.get(i) == actor) {
                children.removeIndex(i);
                if (stage != null) stage.unfocus(actor);
                actor.setParent(null);
                actor.setStage(null);
                childrenChanged();
                return true;
            }
        }
        return false;
    }

    public void clearChildren() {
        for (int i = children.size - 1; i >= 0; i--) {
            Actor child = children.get(i);
            if (stage != null) stage.unfocus(child);
            child.setParent(null);
            child.setStage(null);
        }
        children.clear();
        childrenChanged();
    }

    /** Removes all children, actions and listeners. */
    public void clear() {
        clearActions();
        clearListeners();
        clearChildren();
    }

    protected void childrenChanged() {
        invalidateHierarchy();
    }

    public boolean hasChildren() {
        return children.size > 0;
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        for (int i = 0; i < children.size; i++) children.get(i).setStage(stage);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Object[] copy = snapshot();
        for (Object child : copy) ((Actor) child).act(delta);
    }

    private Object[] snapshot() {
        Object[] copy = new Object[children.size];
        for (int i = 0; i < copy.length; i++) copy[i] = children.get(i);
        return copy;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        if (transform) applyTransform(batch, computeTransform());
        drawChildren(batch, parentAlpha);
        if (transform) resetTransform(batch);
    }

    /** Draws the visible children with this group's alpha. */
    public void drawChildren(Batch batch, float parentAlpha) {
        parentAlpha *= color.a;
        for (Object child : snapshot()) {
            Actor actor = (Actor) child;
            if (actor.visible) actor.draw(batch, parentAlpha);
        }
    }

    public void applyTransform(Batch batch, Matrix4 transform) {
        oldTransform.set(batch.transform);
        batch.transform.set(transform);
    }

    public void resetTransform(Batch batch) {
        batch.transform.set(oldTransform);
    }

    /** Children are searched last-drawn first, each in its own coordinates; then the group itself. */
    @Override
    public Actor hit(float x, float y) {
        if (touchable == TOUCH_DISABLED || !visible) return null;
        for (int i = children.size - 1; i >= 0; i--) {
            Actor child = children.get(i);
            Actor hit = child.hit(x - child.x, y - child.y);
            if (hit != null) return hit;
        }
        if (touchable == TOUCH_CHILDREN_ONLY) return null;
        return super.hit(x, y);
    }

    @Override
    public void layout() {
    }

    @Override
    public void validate() {
        super.validate();
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            if (child instanceof Widget) ((Widget) child).validate();
        }
    }

    public Actor findActor(String name) {
        // Depth-first per child; libGDX checks all direct children first, then searches child
        // groups.
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            if (name.equals(child.name)) return child;
            if (child instanceof Group) {
                Actor found = ((Group) child).findActor(name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
