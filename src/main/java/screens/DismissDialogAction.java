package screens;

import app.screens.DoneScreen;
import app.screens.DoneScreen.ScreenCallback;

public final class DismissDialogAction implements ScreenCallback<DoneScreen> {

    @Override
    public void run(DoneScreen screen) {
        // Touch is disabled before closing, so taps during the close are ignored.
        screen.setTouchable(2);
        screen.close();
    }

}
