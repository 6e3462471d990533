/*
 * Click listener that asks the ShopScreen to show its Patreon message dialog with a confirm and a
 * cancel MenuAction.
 */
package screens;

import app.menu.MenuAction;
import scene.InputEvent;
import ui.ClickListener;

public final class PatreonAction extends ClickListener {
    public final ShopScreen shop;

    public PatreonAction(ShopScreen shop) {
        this.shop = shop;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        MenuAction confirm = new MenuAction(9);
        MenuAction cancel = new MenuAction(10);
        this.shop.showDialog("SHOP_PATREON_MESSAGE", confirm, cancel);
    }
}
