package screens;

import app.screens.BaseScreen;
import app.screens.BaseScreen.ScreenCallback;

public final class DismissDialogAction implements ScreenCallback<BaseScreen> {

    @Override
    public void run(BaseScreen screen) {
        // Touch is disabled before closing, so taps during the close are ignored.
        screen.setTouchable(2);
        screen.close();
    }

}
