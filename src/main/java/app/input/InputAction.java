/*
 * Holds one input's type code, fixed at construction.
 */
package app.input;

/**
 * One raw input handed to the current screen through GameScreen.handleInput: type 1 is a tap
 * (a touch lifted), type 2 a key pressed.
 */
public final class InputAction {
    public final int type;

    public InputAction(int type) {
        this.type = type;
    }
}
