// Stands in for the engine's InputMultiplexer: offers each event to its processors in order.
package input;

import handlers.InputProcessor;

import java.util.ArrayList;
import java.util.Arrays;

public class InputMultiplexer implements InputProcessor {
    public final ArrayList<InputProcessor> processors = new ArrayList<>();

    public InputMultiplexer(InputProcessor... processors) {
        this.processors.addAll(Arrays.asList(processors));
    }

    public boolean keyDown(int keycode) {
        for (InputProcessor p : processors.toArray(new InputProcessor[0])) if (p.keyDown(keycode)) return true;
        return false;
    }

    public boolean keyUp(int keycode) {
        for (InputProcessor p : processors.toArray(new InputProcessor[0])) if (p.keyUp(keycode)) return true;
        return false;
    }

    public boolean keyTyped(char character) {
        for (InputProcessor p : processors.toArray(new InputProcessor[0])) if (p.keyTyped(character)) return true;
        return false;
    }

    public boolean touchDown(int x, int y, int pointer, int button) {
        for (InputProcessor p : processors.toArray(new InputProcessor[0])) if (p.touchDown(x, y, pointer, button)) return true;
        return false;
    }

    public boolean touchUp(int x, int y, int pointer, int button) {
        for (InputProcessor p : processors.toArray(new InputProcessor[0])) if (p.touchUp(x, y, pointer, button)) return true;
        return false;
    }

    public boolean touchDragged(int x, int y, int pointer) {
        for (InputProcessor p : processors.toArray(new InputProcessor[0])) if (p.touchDragged(x, y, pointer)) return true;
        return false;
    }
}
