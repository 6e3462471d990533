// Stands in for the engine's Stage: a root group, input from screen pixels to stage coordinates, focus.
package scene;

import app.render.ViewTransform;
import engine.Batch;
import handlers.InputProcessor;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Stage implements InputProcessor {
    public final ViewTransform transform;
    public final Batch batch;
    public final Group root;
    public boolean debug;
    public Actor keyboardFocus, scrollFocus;
    private final ArrayList<TouchFocus> touchFocuses = new ArrayList<>();
    private int mouseScreenX, mouseScreenY;

    /** A listener that took a touch-down and gets the rest of that touch. */
    static final class TouchFocus {
        EventListener listener;
        Actor listenerActor, target;
        int pointer, button;
    }

    public Stage(ViewTransform transform, Batch batch) {
        this.transform = transform;
        this.batch = batch;
        root = new Group();
        root.setStage(this);
    }

    public float getWidth() {
        return transform.worldWidth;
    }

    public float getHeight() {
        return transform.worldHeight;
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    public void addAction(ui.scene.Action action) {
        root.addAction(action);
    }

    public void act() {
        act(engine.Services.graphics == null ? 0 : Math.min(engine.Services.graphics.deltaTime, 1 / 30f));
    }

    public void act(float delta) {
        // libGDX's act also fires enter and exit events for actors under each pointer before
        // acting the root; this only acts the root.
        root.act(delta);
    }

    /** Draws the tree (the stand-in batch records colour and matrices only). */
    public void draw() {
        if (!root.visible) return;
        // libGDX updates the camera, sets the batch projection, always begins the batch itself and
        // draws debug lines when asked; this reuses a batch already drawing and draws no debug.
        boolean wasDrawing = batch.drawing;
        if (!wasDrawing) batch.begin();
        root.draw(batch, 1f);
        if (!wasDrawing) batch.end();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void dispose() {
        clear();
    }

    public void clear() {
        unfocusAll();
        root.clear();
    }

    /** The deepest touchable actor at the stage point, or null. */
    public Actor hit(float stageX, float stageY) {
        // Validates the root first, which libGDX's hit does not.
        root.validate();
        return root.hit(stageX - root.x, stageY - root.y);
    }

    /** Converts a point from screen pixels (origin top-left, y down) to stage coordinates. */
    public Vector2 screenToStage(Vector2 screen) {
        ViewTransform t = transform;
        float screenX = screen.x, screenY = screen.y;
        int fullHeight = engine.Services.graphics != null ? engine.Services.graphics.height : 0;
        float glY = (fullHeight > 0 ? fullHeight : t.screenY + t.screenHeight) - screenY;
        float worldW = t.worldWidth, worldH = t.worldHeight;
        if (t.screenWidth <= 0 || t.screenHeight <= 0 || worldW <= 0 || worldH <= 0) {
            screen.x = screenX;
            screen.y = glY;
            return screen;
        }
        float nx = screenX / t.screenWidth * 2f - 1f;
        float ny = (glY - t.screenY) / t.screenHeight * 2f - 1f;
        screen.x = t.camera.position.x + nx * worldW / 2f;
        screen.y = t.camera.position.y + ny * worldH / 2f;
        return screen;
    }

    private InputEvent newEvent(int type) {
        InputEvent event = new InputEvent();
        event.stage = this;
        event.type = type;
        return event;
    }

    /** Whether the screen point (pixels, y down) lies in this stage's part of the screen. */
    public boolean isInsideViewport(int screenX, int screenY) {
        ViewTransform t = transform;
        if (t.screenWidth <= 0 || t.screenHeight <= 0) return true;
        int fullHeight = engine.Services.graphics != null ? engine.Services.graphics.height : 0;
        if (fullHeight <= 0) return true;
        float glY = fullHeight - 1 - screenY;
        return screenX >= 0 && screenX < t.screenWidth && glY >= t.screenY && glY < t.screenY + t.screenHeight;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (!isInsideViewport(screenX, screenY)) return false;
        mouseScreenX = screenX;
        mouseScreenY = screenY;
        Vector2 p = screenToStage(new Vector2(screenX, screenY));
        InputEvent event = newEvent(InputEvent.TOUCH_DOWN);
        event.stageX = p.x;
        event.stageY = p.y;
        event.pointer = pointer;
        event.button = button;
        Actor target = hit(p.x, p.y);
        if (target == null) {
            if (root.touchable == Actor.TOUCH_ENABLED) root.fire(event);
        } else {
            target.fire(event);
        }
        return event.handled;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        mouseScreenX = screenX;
        mouseScreenY = screenY;
        if (touchFocuses.isEmpty()) return false;
        Vector2 p = screenToStage(new Vector2(screenX, screenY));
        boolean handled = false;
        for (TouchFocus focus : new ArrayList<>(touchFocuses)) {
            if (focus.pointer != pointer || !touchFocuses.contains(focus)) continue;
            // A fresh event per focus, so one listener's handled flag never reaches the next;
            // libGDX shares one event across focuses here, as touchUp below does.
            InputEvent event = newEvent(InputEvent.TOUCH_DRAGGED);
            event.stageX = p.x;
            event.stageY = p.y;
            event.pointer = pointer;
            handled |= deliver(focus, event);
        }
        return handled;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (touchFocuses.isEmpty()) return false;
        Vector2 p = screenToStage(new Vector2(screenX, screenY));
        boolean handled = false;
        // One event for every focus, as in the engine: a listener that handled the release (a
        // button) is seen as handled by the listeners after it (its parents'), so they can skip it.
        InputEvent event = newEvent(InputEvent.TOUCH_UP);
        event.stageX = p.x;
        event.stageY = p.y;
        event.pointer = pointer;
        event.button = button;
        for (TouchFocus focus : new ArrayList<>(touchFocuses)) {
            if (focus.pointer != pointer || focus.button != button) continue;
            if (!touchFocuses.remove(focus)) continue;
            handled |= deliver(focus, event);
        }
        return handled;
    }

    private boolean deliver(TouchFocus focus, InputEvent event) {
        event.target = focus.target;
        event.listenerActor = focus.listenerActor;
        if (focus.listener.handle(event)) event.handled = true;
        return event.handled;
    }

    public boolean mouseMoved(int screenX, int screenY) {
        mouseScreenX = screenX;
        mouseScreenY = screenY;
        // libGDX fires a mouse-moved event at the actor under the pointer; here only the position
        // used by scrolled is kept.
        return false;
    }

    public boolean scrolled(float amountX, float amountY) {
        Actor target = scrollFocus == null ? root : scrollFocus;
        Vector2 p = screenToStage(new Vector2(mouseScreenX, mouseScreenY));
        InputEvent event = newEvent(InputEvent.SCROLLED);
        event.scrollAmountX = amountX;
        event.scrollAmountY = amountY;
        event.stageX = p.x;
        event.stageY = p.y;
        target.fire(event);
        return event.handled;
    }

    @Override
    public boolean keyDown(int keyCode) {
        InputEvent event = newEvent(InputEvent.KEY_DOWN);
        event.keyCode = keyCode;
        (keyboardFocus == null ? root : keyboardFocus).fire(event);
        return event.handled;
    }

    @Override
    public boolean keyUp(int keyCode) {
        InputEvent event = newEvent(InputEvent.KEY_UP);
        event.keyCode = keyCode;
        (keyboardFocus == null ? root : keyboardFocus).fire(event);
        return event.handled;
    }

    @Override
    public boolean keyTyped(char character) {
        InputEvent event = newEvent(InputEvent.KEY_TYPED);
        event.character = character;
        (keyboardFocus == null ? root : keyboardFocus).fire(event);
        return event.handled;
    }

    public void addTouchFocus(EventListener listener, Actor listenerActor, Actor target, int pointer, int button) {
        // Duplicate focuses are skipped here; libGDX adds every call as a new focus.
        for (TouchFocus f : touchFocuses) {
            if (f.listener == listener && f.listenerActor == listenerActor && f.target == target
                    && f.pointer == pointer && f.button == button) return;
        }
        TouchFocus focus = new TouchFocus();
        focus.listener = listener;
        focus.listenerActor = listenerActor;
        focus.target = target;
        focus.pointer = pointer;
        focus.button = button;
        touchFocuses.add(focus);
    }

    public void removeTouchFocus(EventListener listener, Actor listenerActor, Actor target, int pointer, int button) {
        touchFocuses.removeIf(f -> f.listener == listener && f.listenerActor == listenerActor
                && f.target == target && f.pointer == pointer && f.button == button);
    }

    /** Ends every touch in progress except the given listener's; the others get a cancelling touch-up. */
    public void cancelTouchFocusExcept(EventListener exceptListener, Actor exceptActor) {
        for (TouchFocus focus : new ArrayList<>(touchFocuses)) {
            if (focus.listener == exceptListener && focus.listenerActor == exceptActor) continue;
            if (!touchFocuses.remove(focus)) continue;
            InputEvent event = newEvent(InputEvent.TOUCH_UP);
            event.stageX = Integer.MIN_VALUE;
            event.stageY = Integer.MIN_VALUE;
            event.pointer = focus.pointer;
            event.button = focus.button;
            if (focus.listener instanceof ui.ClickListener) ((ui.ClickListener) focus.listener).cancel();
            deliver(focus, event);
        }
    }

    public void cancelTouchFocus() {
        cancelTouchFocusExcept(null, null);
    }

    public void cancelTouchFocus(Actor actor) {
        for (TouchFocus focus : new ArrayList<>(touchFocuses)) {
            // Any listener actor inside the given actor matches here; libGDX's
            // cancelTouchFocus(Actor) only matches that exact actor.
            if (focus.listenerActor == null || !focus.listenerActor.isDescendantOf(actor)) continue;
            if (!touchFocuses.remove(focus)) continue;
            InputEvent event = newEvent(InputEvent.TOUCH_UP);
            event.stageX = Integer.MIN_VALUE;
            event.stageY = Integer.MIN_VALUE;
            event.pointer = focus.pointer;
            event.button = focus.button;
            if (focus.listener instanceof ui.ClickListener) ((ui.ClickListener) focus.listener).cancel();
            deliver(focus, event);
        }
    }

    /** Sets the actor that receives key events (null: the root). */
    public boolean setKeyboardFocus(Actor actor) {
        // libGDX fires focus-lost and focus-gained events, which a listener can cancel, and
        // answers false when cancelled; here the actor is simply set and true returned, as in
        // setScrollFocus below.
        keyboardFocus = actor;
        return true;
    }

    /** Sets the actor that receives scroll events (null: the root). */
    public boolean setScrollFocus(Actor actor) {
        scrollFocus = actor;
        return true;
    }

    public Actor getKeyboardFocus() {
        return keyboardFocus;
    }

    public Actor getScrollFocus() {
        return scrollFocus;
    }

    /** Drops key and scroll focus and touches held by the actor or its descendants. */
    public void unfocus(Actor actor) {
        cancelTouchFocus(actor);
        if (scrollFocus != null && scrollFocus.isDescendantOf(actor)) setScrollFocus(null);
        if (keyboardFocus != null && keyboardFocus.isDescendantOf(actor)) setKeyboardFocus(null);
    }

    public void unfocusAll() {
        setScrollFocus(null);
        setKeyboardFocus(null);
        cancelTouchFocus();
    }
}
