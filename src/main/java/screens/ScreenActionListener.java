/*
 * Dialog callback for ShopScreen: each instance is bound to one ShopScreen and a fixed action
 * number, and run() dispatches on that number. The retry actions store a new Future on the shop,
 * as storeFuture or inventoryFuture, while the other actions replace the game state.
 */
package screens;

import app.core.GameScreen;
import app.crossbow.StoreItemsTask;
import app.screens.BaseScreen;
import app.screens.ConfirmScreen;

/**
 * action 0 and 2 go to the main menu. 1 and 3 play the click, show ONE_SEC and start a background
 * load. 4 and 5 open avatar customisation, and any other value opens the lobby. A target of the
 * wrong type throws ClassCastException.
 */
public final class ScreenActionListener implements BaseScreen.ScreenCallback {
    public final ShopScreen screen;
    public final int action;

    public ScreenActionListener(ShopScreen instance, int variant) {
        action = variant;
        screen = instance;
    }

    @Override
    public void run(Object target) {
        switch(action) {
            case 0:
                BaseScreen callbackTarget = (BaseScreen) target;

                // game is declared here but is in scope for the whole switch. This initialisation
                // runs only for case 0, so every later case assigns game before using it.
                GameScreen game = screen.game;
                game.changeState(new MainMenuScreen(game));
                break;
            case 1:
                ConfirmScreen dialog = (ConfirmScreen) target;

                game = screen.game;
                game.sounds.playClick();
                // The text is set before the task is submitted, so ONE_SEC is already shown when
                // the store request starts.
                dialog.setText("ONE_SEC");

                ShopScreen shop = screen;
                // The new future replaces any earlier storeFuture on the shop; nothing here
                // cancels the earlier task.
                shop.storeFuture = game.onlineSession.executor.submit(new StoreItemsTask(game.onlineSession.api, 1));
                break;
            case 2:
                BaseScreen callbackTarget2 = (BaseScreen) target;

                game = screen.game;
                game.changeState(new MainMenuScreen(game));
                break;
            case 3:
                ConfirmScreen retryDialog = (ConfirmScreen) target;

                game = screen.game;
                game.sounds.playClick();
                retryDialog.setText("ONE_SEC");

                // Unlike case 1, the work comes from onlineSession.loadInventory() rather than
                // from a task submitted here.
                screen.inventoryFuture = game.onlineSession.loadInventory();
                break;
            case 4:
                ConfirmScreen callbackTarget4 = (ConfirmScreen) target;

                game = screen.game;
                game.changeState(new AvatarCustomisationScreen(game));
                break;
            case 5:
                ConfirmScreen callbackTarget5 = (ConfirmScreen) target;

                game = screen.game;
                game.changeState(new AvatarCustomisationScreen(game));
                break;
            default:
                ConfirmScreen callbackTarget6 = (ConfirmScreen) target;

                game = screen.game;
                game.changeState(new LobbyScreen(game));
                break;
        }
    }
}
