/*
 * Runs one session or activity job picked by kind. Each constructor fills only the fields its
 * kinds use: kind 7 needs the activity, kinds 6 and 11 need the session. Logging out clears the
 * account fields even when unlinking the device fails, so the session ends logged out either way.
 * Unknown kinds do nothing.
 */
package tasks;

import app.crossbow.GameSession;
import backend.AndroidActivity;

/**
 * Work handed to another thread or to the activity's handler, chosen by kind: 6 logs the session
 * out, 7 leaves the app, 11 saves the avatar skin.
 */
public final class SessionTask implements Runnable {
    public final GameSession session;
    public final AndroidActivity activity;
    public final String value;
    public final int kind;
    public final boolean flag;

    /**
     * For kind 6, which needs only the session.
     */
    public SessionTask(GameSession session, int kind) {
        this(session, null, null, kind, false);
    }

    /**
     * For kind 7; the session is null, so this task is not usable for kinds 6 or 11.
     */
    public SessionTask(AndroidActivity activity, int kind) {
        this(null, activity, null, kind, false);
    }

    /**
     * For kind 11, where value carries the chosen skin.
     */
    public SessionTask(GameSession session, String value, int kind, boolean flag) {
        this(session, null, value, kind, flag);
    }

    private SessionTask(GameSession session, AndroidActivity activity, String value, int kind, boolean flag) {
        this.session = session;
        this.activity = activity;
        this.value = value;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                // Posted on the activity's handler, so it runs on the main thread.
                activity.finish();
                break;
            case 11:
                // Saves the avatar skin chosen in the avatar editor.
                session.api.setPlayerSkin(value);
                break;
            case 6:
                // Logs out: the device is unlinked from the account and the account's data and the
                // backend session are forgotten, so the next connect logs in afresh.
                try {
                    session.api.unlinkDeviceId();
                } catch (Exception e) {
                    // The failure is logged and the local logout goes on.
                    engine.Services.app.error("Networker", "Failed to unlink the device", e);
                }
                session.displayName = null;
                session.userId = null;
                session.linked = false;
                session.api.sessionTicket = null;
                session.api.playFabId = null;
                break;
            default:
                break;
        }
    }
}
