/*
 * Turns the confirm tap of the purchase dialog into a background purchase. It locks the dialog,
 * records the price on ShopScreen and submits a PurchaseTask to the session's executor. The
 * resulting Future is stored on the shop, which then owns waiting for and reporting the outcome.
 */
package app.menu;

import app.crossbow.GameSession;
import app.crossbow.PurchaseTask;
import app.crossbow.ShopData;
import app.screens.BaseScreen;
import app.screens.ConfirmScreen;
import screens.ShopScreen;

/**
 * Confirm action of the shop's purchase dialog: shows ONE_SEC and buys the offer in the
 * background. ShopScreen picks the result up through purchaseFuture and shows the outcome.
 */
public final class PurchaseConfirmAction implements BaseScreen.ScreenCallback<ConfirmScreen> {
    public final ShopScreen shop;
    /**
     * The offer being bought; its id and price are passed to PurchaseTask and its price is also
     * kept as the shop's purchaseCost.
     */
    public final ShopData.BadgeEntry offer;
    public final int kind;

    public PurchaseConfirmAction(ShopScreen shop, ShopData.BadgeEntry offer, int kind) {
        this.shop = shop;
        this.offer = offer;
        this.kind = kind;
    }

    @Override
    public void run(ConfirmScreen dialog) {
        dialog.setText("ONE_SEC");
        // The dialog takes no taps while the purchase runs; ShopScreen turns them back on with
        // the result.
        dialog.setTouchable(2);
        ShopScreen shop = this.shop;
        // The cost is stored before the future is assigned, so when the shop sees purchaseFuture
        // its purchaseCost already matches this offer.
        shop.purchaseCost = this.offer.price;
        GameSession session = shop.game.onlineSession;
        // Submitting returns at once; the purchase runs on the session's executor, and the shop's
        // purchaseFuture is replaced by this new one.
        shop.purchaseFuture = session.executor.submit(new PurchaseTask(session, this.offer.id, this.offer.price));
    }
}
