// Stands in for the engine's Input: holds the current input processor and keyboard state.
package input;

import handlers.InputProcessor;

public class Input {
    public InputProcessor processor;
    public boolean keyboardVisible;

    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    public InputProcessor getInputProcessor() {
        return processor;
    }

    public void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
    }
}
