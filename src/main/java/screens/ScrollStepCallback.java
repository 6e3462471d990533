/*
 * Credits a fixed step of coins: the owning lobby's coin banner is raised locally and animated at
 * once, then a background thread redeems the same amount through the online session without being
 * awaited.
 */
package screens;

import app.crossbow.GameSession;
import app.crossbow.RedeemCurrencyTask;
import app.screens.BaseScreen;

public final class ScrollStepCallback implements BaseScreen.ScreenCallback {
    public final int step;
    public final NotificationPermissionCallback callback;

    public ScrollStepCallback(NotificationPermissionCallback screen, int step) {
        this.callback = screen;
        this.step = step;
    }

    @Override
    public final void run(Object value) {
        BaseScreen screen = (BaseScreen)value;
        LobbyScreen host = this.callback.owner;
        // With score 100 and step 25, animFrom becomes 100 and score 125; zeroing animElapsed
        // restarts the banner's animation timer.
        host.coinBanner.animFrom = host.coinBanner.score;
        host.coinBanner.score = host.coinBanner.animFrom + this.step;
        host.coinBanner.animElapsed = 0.0F;
        GameSession session = this.callback.owner.game.onlineSession;
        new Thread(new RedeemCurrencyTask(session, this.step)).start();
    }
}
