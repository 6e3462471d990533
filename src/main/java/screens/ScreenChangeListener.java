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
     * @param outer The outer class
     */
    public ScreenChangeListener(GameScreen outer) {
        owner = outer;
    }

    /**
     * Casts the argument to a dialog, and then returns to the main menu
     *
     * @param result The result passed to the method
     */
    @Override
    public void run(Object result) {
        // Throws ClassCastException unless result is a BaseScreen.
        BaseScreen s = (BaseScreen) result;
        GameScreen o = owner;
        // A new main menu is built on every call.
        o.game.changeState(new MainMenuScreen(o.game));
    }

}
