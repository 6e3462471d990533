/*
 * Makes a screen untouchable and then closes it; confirm dialogs use it as their default cancel
 * action.
 */
package screens;

import app.screens.BaseScreen;
import app.screens.BaseScreen.ScreenCallback;
import scene.Actor;

public final class DismissDialogAction implements ScreenCallback<BaseScreen> {

    @Override
    public void run(BaseScreen screen) {
        screen.setTouchable(Actor.TOUCH_DISABLED);
        screen.close();
    }

}
