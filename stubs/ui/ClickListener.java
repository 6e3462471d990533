// Stands in for the engine's ClickListener: a press followed by a release over the actor is a click.
package ui;

import scene.Actor;
import scene.InputEvent;
import scene.InputListener;

public class ClickListener extends InputListener {
    /** How far (in stage units) a release may move from the press and still count as a tap. */
    public float tapSquareSize = 14f;
    public float touchDownX = -1, touchDownY = -1;
    public int pressedPointer = -1;
    public int button;
    /**
     * Nothing in this stub ever sets over, unlike libGDX's ClickListener, which tracks it on enter
     * and exit events.
     */
    public boolean pressed, over, cancelled;
    public int tapCount;
    private long lastTapTime;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pressed) return false;
        if (pointer == 0 && this.button != -1 && button != this.button) return false;
        pressed = true;
        pressedPointer = pointer;
        touchDownX = x;
        touchDownY = y;
        cancelled = false;
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pointer != pressedPointer || cancelled) return;
        pressed = isOver(event.listenerActor, x, y);
        // Only touchDownX is reset here, while libGDX's ClickListener resets both coordinates;
        // with touchDownY still set, inTapSquare keeps comparing against an x of -1 instead of
        // answering false.
        if (!pressed) touchDownX = -1;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != pressedPointer) return;
        if (!cancelled) {
            boolean touchUpOver = isOver(event.listenerActor, x, y);
            if (touchUpOver && pointer == 0 && this.button != -1 && button != this.button) touchUpOver = false;
            if (touchUpOver) {
                long time = System.nanoTime();
                if (time - lastTapTime > 400_000_000L) tapCount = 0;
                tapCount++;
                lastTapTime = time;
                clicked(event, x, y);
            }
        }
        pressed = false;
        pressedPointer = -1;
        cancelled = false;
    }

    /** Called when the actor is tapped. */
    public void clicked(InputEvent event, float x, float y) {
    }

    /** Whether the local point is over the actor, or still within the tap square of the press. */
    public boolean isOver(Actor actor, float x, float y) {
        Actor hit = actor.hit(x, y);
        if (hit == null || !hit.isDescendantOf(actor)) return inTapSquare(x, y);
        return true;
    }

    public boolean inTapSquare(float x, float y) {
        if (touchDownX == -1 && touchDownY == -1) return false;
        return Math.abs(x - touchDownX) < tapSquareSize && Math.abs(y - touchDownY) < tapSquareSize;
    }

    /** Forgets the current press, so its release is not a click. */
    public void cancel() {
        if (pressedPointer == -1) return;
        cancelled = true;
        pressed = false;
    }

    public boolean isPressed() {
        return pressed;
    }
}
