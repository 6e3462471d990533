package screens;

import app.screens.BaseScreen;

/**
 * The callback that returns to the main menu
 */
public final class ScreenChangeListener implements BaseScreen.ScreenCallback {
    /**
     * The outer class
     */
    public final GameScreen owner;

    /**
     * Creates a new callback
     *
     * @param owner The outer class
     */
    public ScreenChangeListener(GameScreen owner) {
        this.owner = owner;
    }

    /**
     * Casts the argument to a dialog, and then returns to the main menu
     *
     * @param result The result passed to the method
     */
    @Override
    public void run(Object result) {
        // Throws ClassCastException unless result is a BaseScreen.
        BaseScreen dialog = (BaseScreen) result;
        GameScreen screen = owner;
        // A new main menu is built on every call.
        screen.game.changeState(new MainMenuScreen(screen.game));
    }

}
