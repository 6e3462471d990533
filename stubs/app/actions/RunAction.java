// Stands in for the engine's RunnableAction: runs a Runnable once.
package app.actions;

import ui.scene.Action;

public class RunAction extends Action {
    public Runnable runnable;
    public boolean ran;

    public RunAction() {
    }

    public RunAction(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public boolean act(float delta) {
        if (!ran) {
            ran = true;
            // A null runnable is skipped; libGDX RunnableAction would throw.
            if (runnable != null) runnable.run();
        }
        return true;
    }

    @Override
    public void restart() {
        super.restart();
        ran = false;
    }
}
