/*
 * Click listener on a shop piece icon that fills the shop's shared ListScreen panel for one
 * BadgeEntry and then opens it. It shows the offered piece type as a black piece drawn with the
 * entry's skin set. It then picks one of three outcomes: already owned, too few coins for the
 * price, or a purchase prompt whose confirm action carries the offer. The coin check reads the
 * session's balance at the moment of the click.
 */
package screens;

import app.core.GameScreen;
import app.crossbow.BadgeMap;
import app.crossbow.GameSession;
import app.crossbow.ShopData;
import app.game.piece.PieceFactory;
import engine.TextureAtlas;
import app.menu.MenuAction;
import app.menu.PurchaseConfirmAction;
import app.screens.ListScreen;
import game.side.Side;
import app.layout.Picture;
import scene.InputEvent;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;

public final class PurchaseAction extends ClickListener {
    public final ShopData.BadgeEntry offer;
    public final ShopScreen shop;
    public final String skinSet;

    public PurchaseAction(ShopScreen shop, ShopData.BadgeEntry offer, String skinSet) {
        this.shop = shop;
        this.offer = offer;
        this.skinSet = skinSet;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        ListScreen listScreen;
        this.shop.panel.touchable = 1;
        listScreen = this.shop.panel;
        // The preview piece always gets id 0 and the black side, whatever icon was clicked.
        listScreen.pieceIcon.piece = PieceFactory.create(this.offer.type, 0, Side.BLACK);
        BadgeMap map = new BadgeMap(this.skinSet);
        listScreen.pieceRenderer.blackOptions = map;
        // Black and white get separate BadgeMap instances for the same skin set, so either side is
        // drawn with that set.
        listScreen.pieceRenderer.whiteOptions = new BadgeMap(this.skinSet);
        listScreen.onCancel = new MenuAction(9);
        GameScreen game = this.shop.game;
        Picture done = listScreen.doneButton;
        if (this.offer.owned) {
            listScreen.setText("SHOP_ALREADY_OWNED");
            TextureAtlas.AtlasRegion frame = game.findFrame("ui.atlas", "avatar");
            SpriteDrawable drawable = new SpriteDrawable(frame);
            done.setDrawable(drawable);
            listScreen.onConfirm = new ScreenActionListener(this.shop, 5);
        } else {
            GameSession session = game.onlineSession;
            int money = session.currency.get();
            // A balance equal to the price counts as enough; 100 coins for a 100-coin skin reaches
            // the purchase prompt.
            if (money < this.offer.price) {
                listScreen.setText("SHOP_NOT_ENOUGH_COINS");
                TextureAtlas.AtlasRegion not_enough_frame = game.findFrame("ui.atlas", "done");
                SpriteDrawable not_enough_drawable = new SpriteDrawable(not_enough_frame);
                done.setDrawable(not_enough_drawable);
                listScreen.onConfirm = new ScreenActionListener(this.shop, 6);
            } else {
                listScreen.setText("SHOP_PURCHASE_MESSAGE", this.offer.price);
                TextureAtlas.AtlasRegion purchase_frame = game.findFrame("ui.atlas", "done");
                SpriteDrawable drawable2 = new SpriteDrawable(purchase_frame);
                done.setDrawable(drawable2);
                // The offer itself is passed on, so the confirm step knows which item and price to
                // buy.
                listScreen.onConfirm = new PurchaseConfirmAction(this.shop, this.offer, 5);
            }
        }
        // Every branch sets the text, the button image and onConfirm before the panel opens.
        listScreen.animateOpen();
    }
}
