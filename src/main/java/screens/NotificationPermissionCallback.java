package screens;

import app.crossbow.GameSession;
import app.crossbow.MultiTask;
import app.screens.BannerScreen;
import app.screens.BaseScreen;
import app.screens.ConfirmScreen;
import app.core.LauncherPlatform;
import scene.Actor;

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
     * @param mode The mode
     * @param owner The outer class
     */
    public NotificationPermissionCallback(LobbyScreen owner, int mode) {
        this.mode = mode;
        this.owner = owner;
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
                BannerScreen target = (BannerScreen) result;
                LobbyScreen lobby = owner;
                BannerScreen banner = lobby.nameBanner;
                String name = lobby.readName(banner);
                // A null name submits nothing and leaves the banner and status text as they are.
                if (name != null) {
                    GameSession session = lobby.game.onlineSession;
                    lobby.pendingTask = session.executor.submit(new MultiTask(session,
                            name, 2));
                    lobby.statusView.setText(null);
                    banner.setTouchable(Actor.TOUCH_DISABLED);
                }
            }
            case 2 -> {
                BaseScreen dialog = (BaseScreen) result;
                LobbyScreen lobby = owner;
                lobby.game.preferences.putBoolean(
                        "requested_notifications", true).flush();
                lobby.notificationPromptOpen = false;
                dialog.close();
            }
            default -> {
                // Unlike mode 2, the result must be a ConfirmScreen, or the cast throws.
                BaseScreen dialog = (ConfirmScreen) result;
                LobbyScreen lobby = owner;
                app.core.GameScreen game = lobby.game;
                game.preferences.putBoolean(
                        "requested_notifications", true).flush();
                ((LauncherPlatform) game.platform).requestNotificationPermission();
                lobby.notificationPromptOpen = false;
                dialog.close();
            }
        }
    }

}
