// Stands in for the engine's MoveByAction: moves the target up (y) by amountY over the duration.
package actions;

import ui.scene.Action;

public class MoveAction extends Action {
    /** Distance along y (the flags bob up and down). */
    public float amountY;
    private float lastPercent;

    @Override
    public void begin() {
        lastPercent = 0;
    }

    @Override
    public void update(float percent) {
        // Moves along y only, unlike libGDX MoveByAction, which also moves by an amountX.
        target.moveBy(0, amountY * (percent - lastPercent));
        lastPercent = percent;
    }

    @Override
    public void restart() {
        super.restart();
        lastPercent = 0;
    }
}
