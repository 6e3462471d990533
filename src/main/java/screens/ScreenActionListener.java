package screens;

import app.core.GameScreen;
import app.crossbow.StoreItemsTask;
import app.screens.BaseScreen;
import app.screens.ConfirmScreen;

/**
 * action 0 and 2 go to the main menu. 1 and 3 start the timer, show ONE_SEC and start a background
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

                GameScreen state = screen.game;
                state.changeState(new MainMenuScreen(state));
                break;
            case 1:
                ConfirmScreen dialog = (ConfirmScreen) target;

                state = screen.game;
                state.sounds.playClick();
                dialog.setText("ONE_SEC");

                ShopScreen closure = screen;
                // The future is stored on the shop screen so it can pick up the result later.
                closure.storeFuture = state.onlineSession.executor.submit(new StoreItemsTask(state.onlineSession.api, 1));
                break;
            case 2:
                BaseScreen callbackTarget2 = (BaseScreen) target;

                state = screen.game;
                state.changeState(new MainMenuScreen(state));
                break;
            case 3:
                ConfirmScreen callbackTarget3 = (ConfirmScreen) target;

                state = screen.game;
                state.sounds.playClick();
                callbackTarget3.setText("ONE_SEC");

                // Same pattern as case 1, but for inventory.
                screen.inventoryFuture = state.onlineSession.loadInventory();
                break;
            case 4:
                ConfirmScreen callbackTarget4 = (ConfirmScreen) target;

                state = screen.game;
                state.changeState(new AvatarCustomisationScreen(state));
                break;
            case 5:
                ConfirmScreen callbackTarget5 = (ConfirmScreen) target;

                state = screen.game;
                state.changeState(new AvatarCustomisationScreen(state));
                break;
            default:
                ConfirmScreen callbackTarget6 = (ConfirmScreen) target;

                state = screen.game;
                state.changeState(new LobbyScreen(state));
                break;
        }
    }
}
