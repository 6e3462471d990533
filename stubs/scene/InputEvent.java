// Stands in for the engine's InputEvent: a touch or key event in stage coordinates.
package scene;

import com.badlogic.gdx.math.Vector2;

public class InputEvent extends Event {
    public static final int TOUCH_DOWN = 1, TOUCH_UP = 2, TOUCH_DRAGGED = 3, MOUSE_MOVED = 4,
            ENTER = 5, EXIT = 6, SCROLLED = 7, KEY_DOWN = 8, KEY_UP = 9, KEY_TYPED = 10;

    public int type;
    public float stageX, stageY;
    public int pointer, button;
    public int keyCode;
    public char character;
    public float scrollAmountX, scrollAmountY;
    public Actor relatedActor;

    /** The event's stage point in the given actor's coordinates. */
    public Vector2 toCoordinates(Actor actor, Vector2 point) {
        point.x = stageX;
        point.y = stageY;
        return actor.stageToLocal(point);
    }

    public boolean isTouchFocusCancel() {
        return stageX == Integer.MIN_VALUE || stageY == Integer.MIN_VALUE;
    }

    @Override
    public void reset() {
        super.reset();
        type = 0;
        stageX = stageY = 0;
        pointer = button = 0;
        keyCode = 0;
        character = 0;
        scrollAmountX = scrollAmountY = 0;
        relatedActor = null;
    }
}
