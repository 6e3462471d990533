// Stands in for the engine's InputProcessor (screen coordinates, y from the top).
package handlers;

public interface InputProcessor {
    /**
     * These defaults exist only in this stub, and mouseMoved and scrolled are absent.
     */
    default boolean keyDown(int keycode) {
        return false;
    }

    default boolean keyUp(int keycode) {
        return false;
    }

    default boolean keyTyped(char character) {
        return false;
    }

    default boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    default boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    default boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }
}
