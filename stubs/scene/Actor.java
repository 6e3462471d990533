// Stands in for the engine's scene-graph Actor (bounds, colour, listeners, actions, hit testing).
package scene;

import com.badlogic.gdx.math.Matrix4;
import engine.Batch;
import graphics.Color;
import com.badlogic.gdx.math.Vector2;
import ui.scene.Action;
import util.PositionSet;

public class Actor {
    /** Touchable values: 1 enabled, 2 disabled, 3 children only. */
    public static final int TOUCH_ENABLED = 1, TOUCH_DISABLED = 2, TOUCH_CHILDREN_ONLY = 3;

    public Stage stage;
    public Group parent;
    public float x, y, width, height;
    public float originX, originY;
    public float scaleX = 1f, scaleY = 1f, rotation;
    public final Color color = new Color(1f, 1f, 1f, 1f);
    public int touchable = TOUCH_ENABLED;
    public boolean visible = true;
    public String name;
    public final PositionSet<Action> actions = new PositionSet<>();
    public final PositionSet<EventListener> listeners = new PositionSet<>();
    public final PositionSet<EventListener> captureListeners = new PositionSet<>();

    /** Advances this actor's actions; a finished action is removed. */
    public void act(float delta) {
        for (int i = 0; i < actions.size; i++) {
            Action action = actions.get(i);
            if (action.act(delta) && i < actions.size && actions.get(i) == action) {
                actions.removeIndex(i);
                action.setActor(null);
                i--;
            }
        }
    }

    /** Draws nothing: the stand-in renders no pixels. */
    public void draw(Batch batch, float parentAlpha) {
    }

    public void layout() {
    }

    public void addAction(Action action) {
        action.setActor(this);
        actions.add(action);
    }

    public void removeAction(Action action) {
        for (int i = 0; i < actions.size; i++) {
            if (actions.get(i) == action) {
                actions.removeIndex(i);
                action.setActor(null);
                return;
            }
        }
    }

    public void clearActions() {
        for (int i = actions.size - 1; i >= 0; i--) actions.get(i).setActor(null);
        actions.clear();
    }

    public boolean hasActions() {
        return actions.size > 0;
    }

    public boolean addListener(EventListener listener) {
        // A null listener gives false here and in addCaptureListener, while libGDX throws
        // IllegalArgumentException for both.
        if (listener == null) return false;
        if (listeners.contains(listener, true)) return false;
        listeners.add(listener);
        return true;
    }

    public boolean removeListener(EventListener listener) {
        for (int i = 0; i < listeners.size; i++) {
            if (listeners.get(i) == listener) {
                listeners.removeIndex(i);
                return true;
            }
        }
        return false;
    }

    public boolean addCaptureListener(EventListener listener) {
        if (listener == null) return false;
        if (captureListeners.contains(listener, true)) return false;
        captureListeners.add(listener);
        return true;
    }

    public void clearListeners() {
        listeners.clear();
        captureListeners.clear();
    }

    /**
     * Sends the event to this actor: capture listeners from the root down to this actor, then
     * listeners from this actor up to the root, until an event is stopped.
     */
    public boolean fire(Event event) {
        if (event.stage == null) event.stage = stage;
        event.target = this;
        java.util.ArrayList<Actor> path = new java.util.ArrayList<>();
        for (Actor a = this; a != null; a = a.parent) path.add(a);

        event.capture = true;
        for (int i = path.size() - 1; i >= 0; i--) {
            path.get(i).notify(event, true);
            if (event.stopped) return event.cancelled;
        }
        event.capture = false;
        for (int i = 0; i < path.size(); i++) {
            if (event.bubbles || i == 0) {
                path.get(i).notify(event, false);
                if (event.stopped) return event.cancelled;
            }
        }
        return event.cancelled;
    }

    /** Calls this actor's listeners (or capture listeners) with the event. */
    public boolean notify(Event event, boolean capture) {
        PositionSet<EventListener> set = capture ? captureListeners : listeners;
        if (set.size == 0) return event.cancelled;
        EventListener[] copy = new EventListener[set.size];
        for (int i = 0; i < copy.length; i++) copy[i] = set.get(i);
        event.listenerActor = this;
        event.capture = capture;
        if (event.stage == null) event.stage = stage;
        for (EventListener listener : copy) {
            if (listener.handle(event)) {
                event.handled = true;
                if (event instanceof InputEvent) {
                    InputEvent inputEvent = (InputEvent) event;
                    if (inputEvent.type == InputEvent.TOUCH_DOWN && event.stage != null) {
                        event.stage.addTouchFocus(listener, this, event.target, inputEvent.pointer, inputEvent.button);
                    }
                }
            }
        }
        return event.cancelled;
    }

    /** The actor at the local point, or null; respects visibility and touchability. */
    public Actor hit(float x, float y) {
        // libGDX's hit takes a touchable flag and skips this check when the flag is false; here
        // the check always applies.
        if (touchable != TOUCH_ENABLED || !visible) return null;
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    public boolean remove() {
        return parent != null && parent.removeActor(this);
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setParent(Group parent) {
        this.parent = parent;
    }

    public boolean isDescendantOf(Actor actor) {
        for (Actor a = this; a != null; a = a.parent) if (a == actor) return true;
        return false;
    }

    public void setTouchable(int touchable) {
        this.touchable = touchable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setX(float x) {
        if (this.x != x) {
            this.x = x;
            positionChanged();
        }
    }

    public void setY(float y) {
        if (this.y != y) {
            this.y = y;
            positionChanged();
        }
    }

    public void setPosition(float x, float y) {
        if (this.x != x || this.y != y) {
            this.x = x;
            this.y = y;
            positionChanged();
        }
    }

    /** Places the point given by the alignment bits (1 centre, 2 top, 4 bottom, 8 left, 16 right). */
    public void setPosition(float x, float y, int alignment) {
        if ((alignment & 16) != 0) x -= width;
        else if ((alignment & 8) == 0) x -= width / 2;
        if ((alignment & 2) != 0) y -= height;
        else if ((alignment & 4) == 0) y -= height / 2;
        setPosition(x, y);
    }

    public float getX(int alignment) {
        float x = this.x;
        if ((alignment & 16) != 0) x += width;
        else if ((alignment & 8) == 0) x += width / 2;
        return x;
    }

    public float getY(int alignment) {
        float y = this.y;
        if ((alignment & 2) != 0) y += height;
        else if ((alignment & 4) == 0) y += height / 2;
        return y;
    }

    public void moveBy(float dx, float dy) {
        if (dx != 0 || dy != 0) setPosition(x + dx, y + dy);
    }

    public void setWidth(float width) {
        setSize(width, height);
    }

    public void setHeight(float height) {
        setSize(width, height);
    }

    public void setSize(float width, float height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            sizeChanged();
        }
    }

    public void setBounds(float x, float y, float width, float height) {
        setPosition(x, y);
        setSize(width, height);
    }

    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void setScale(float scale) {
        scaleX = scaleY = scale;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    protected void positionChanged() {
    }

    /** A plain actor re-lays itself out whenever its size changes (widgets wait for validate). */
    protected void sizeChanged() {
        // libGDX's Actor has no layout and its sizeChanged does nothing; only its widgets
        // invalidate on a size change.
        layout();
    }

    public void setColor(float r, float g, float b, float a) {
        color.r = r;
        color.g = g;
        color.b = b;
        color.a = a;
    }

    public void setColor(Color c) {
        setColor(c.r, c.g, c.b, c.a);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Moves this actor to the given index among its siblings (drawn later = on top). */
    public boolean setZIndex(int index) {
        if (parent == null) return false;
        PositionSet<Actor> children = parent.children;
        if (children.size <= 1) return false;
        int current = -1;
        for (int i = 0; i < children.size; i++) if (children.get(i) == this) current = i;
        if (current < 0) return false;
        // A negative index is clamped to 0 here, while libGDX's setZIndex throws
        // IllegalArgumentException for it.
        index = Math.max(0, Math.min(index, children.size - 1));
        if (index == current) return false;
        children.removeIndex(current);
        parent.insertChild(index, this);
        return true;
    }

    public void toFront() {
        setZIndex(Integer.MAX_VALUE);
    }

    public void toBack() {
        setZIndex(0);
    }

    /** Converts a point from stage coordinates to this actor's coordinates (scale/rotation ignored). */
    public Vector2 stageToLocal(Vector2 point) {
        for (Actor a = this; a != null; a = a.parent) {
            point.x -= a.x;
            point.y -= a.y;
        }
        return point;
    }

    public Vector2 localToStage(Vector2 point) {
        for (Actor a = this; a != null; a = a.parent) {
            point.x += a.x;
            point.y += a.y;
        }
        return point;
    }

    /**
     * Only the position is subtracted; libGDX's parentToLocalCoordinates also undoes rotation and
     * scale about the origin, and localToStage above likewise ignores them here.
     */
    public Vector2 parentToLocal(Vector2 point) {
        point.x -= x;
        point.y -= y;
        return point;
    }

    /** Starts clipping to the rectangle; the stand-in clips nothing and answers whether it is not empty. */
    public boolean clipBegin(float x, float y, float width, float height) {
        return width > 0 && height > 0;
    }

    /** Ends the clipping begun by clipBegin. */
    public static void clipEnd() {
    }

    public Matrix4 computeTransform() {
        // Translation only; libGDX's Group.computeTransform also applies origin, rotation, scale
        // and the parent's transform.
        return new Matrix4().setToTranslation(x, y, 0);
    }

    @Override
    public String toString() {
        // libGDX's toString gives only the name, or the class name without its package, and no
        // bounds.
        String label = name != null ? name : getClass().getName();
        return label + "[" + x + "," + y + " " + width + "x" + height + "]";
    }
}
