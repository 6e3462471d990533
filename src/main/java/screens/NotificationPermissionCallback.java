package screens;

import app.crossbow.GameSession;
import app.crossbow.MultiTask;
import app.screens.BannerScreen;
import app.screens.BaseScreen;
import app.screens.ConfirmScreen;
import app.core.LauncherPlatform;

/**
 * The callback used by the lobby's name banner and by the responses to the
 * request for permission to display notifications
 */
public final class NotificationPermissionCallback implements BaseScreen.ScreenCallback {
    /**
     * The mode
     */
    public final int mode;

    /**
     * The outer class
     */
    public final LobbyScreen owner;

    /**
     * Creates a new callback
     *
     * @param m The mode
     * @param outer The outer class
     */
    public NotificationPermissionCallback(LobbyScreen outer, int m) {
        mode = m;
        owner = outer;
    }

    /**
     * Runs the callback
     *
     * @param result The result passed to the method
     */
    public void run(Object result) {
        // Mode 0 handles the name banner and mode 2 dismisses the permission prompt. Any other
        // mode asks the platform for permission. Both prompt paths record the
        // requested_notifications flag.
        switch (mode) {
            case 0 -> {
                BannerScreen b = (BannerScreen) result;
                LobbyScreen o = owner;
                BannerScreen r = o.nameBanner;
                String name = o.readName(r);
                // A null name submits nothing and leaves the banner and status text as they are.
                if (name != null) {
                    GameSession e = o.game.onlineSession;
                    o.pendingTask = e.executor.submit(new MultiTask(e,
                            name, 2));
                    o.statusView.setText(null);
                    r.setTouchable(2);
                }
            }
            case 2 -> {
                BaseScreen s = (BaseScreen) result;
                LobbyScreen o = owner;
                o.game.preferences.putBoolean(
                        "requested_notifications", true).commit();
                o.notificationPromptOpen = false;
                s.close();
            }
            default -> {
                // Unlike mode 2, the result must be a ConfirmScreen, or the cast throws.
                BaseScreen s = (ConfirmScreen) result;
                LobbyScreen o = owner;
                app.core.GameScreen g = o.game;
                g.preferences.putBoolean(
                        "requested_notifications", true).commit();
                ((LauncherPlatform) g.platform).requestNotificationPermission();
                o.notificationPromptOpen = false;
                s.close();
            }
        }
    }

}
