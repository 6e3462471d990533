/*
 * Closes its target when run. Mode 0 needs only a BaseScreen target, while any other mode casts to
 * ConfirmScreen and throws ClassCastException for other types.
 */
package screens;

import app.screens.BaseScreen;
import app.screens.ConfirmScreen;

public final class SettingsListener implements BaseScreen.ScreenCallback {
    public final SettingsScreen owner;

    public final int mode;

    public SettingsListener(SettingsScreen instance, int variant) {
        mode = variant;
        owner = instance;
    }

    @Override
    public void run(Object target) {
        switch (mode) {
            case 0:
                BaseScreen dialog = (BaseScreen) target;

                dialog.close();
                break;
            default:
                // Reuses case 0's dialog variable, which compiles only because ConfirmScreen is a
                // BaseScreen.
                dialog = (ConfirmScreen) target;

                dialog.close();
                break;
        }
    }
}
