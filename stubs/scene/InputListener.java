// Stands in for the engine's InputListener: splits input events into touch and key callbacks.
package scene;

import com.badlogic.gdx.math.Vector2;

public class InputListener implements EventListener {

    @Override
    public boolean handle(Event e) {
        if (!(e instanceof InputEvent)) return false;
        InputEvent event = (InputEvent) e;
        switch (event.type) {
            case InputEvent.KEY_DOWN:
                return keyDown(event, event.keyCode);
            case InputEvent.KEY_UP:
                return keyUp(event, event.keyCode);
            case InputEvent.KEY_TYPED:
                return keyTyped(event, event.character);
            default:
                break;
        }
        Vector2 p = event.toCoordinates(event.listenerActor, new Vector2());
        switch (event.type) {
            case InputEvent.TOUCH_DOWN:
                return touchDown(event, p.x, p.y, event.pointer, event.button);
            case InputEvent.TOUCH_UP:
                touchUp(event, p.x, p.y, event.pointer, event.button);
                return true;
            case InputEvent.TOUCH_DRAGGED:
                touchDragged(event, p.x, p.y, event.pointer);
                return true;
            case InputEvent.MOUSE_MOVED:
                return mouseMoved(event, p.x, p.y);
            case InputEvent.SCROLLED:
                return scrolled(event, p.x, p.y, event.scrollAmountX, event.scrollAmountY);
            case InputEvent.ENTER:
                enter(event, p.x, p.y, event.pointer, event.relatedActor);
                return false;
            case InputEvent.EXIT:
                exit(event, p.x, p.y, event.pointer, event.relatedActor);
                return false;
            default:
                return false;
        }
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return false;
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
    }

    public boolean mouseMoved(InputEvent event, float x, float y) {
        return false;
    }

    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
    }

    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
    }

    public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
        return false;
    }

    public boolean keyDown(InputEvent event, int keycode) {
        // libGDX's InputListener has no keyDown(int); its keyDown(event, keycode) simply returns
        // false.
        return keyDown(keycode);
    }

    /** Key-down without the event, for listeners that only need the key code. */
    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean keyUp(InputEvent event, int keycode) {
        return false;
    }

    public boolean keyTyped(InputEvent event, char character) {
        return false;
    }
}
