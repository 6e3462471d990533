package ui.settings;

import ui.Scene;

import app.core.GameScreen;

import render.Typeface;

/**
 * Abstract base for a single settings page, placed inside an OptionSection.
 */
public abstract class BasePage extends Scene {

    public final GameScreen game;

    /**
     * Subclasses reach preferences and assets through this screen.
     */
    public BasePage(GameScreen game) {
        this.game = game;
    }

    /** Releases the resources the page holds (the settings screen calls it when disposed). */
    public abstract void dispose();

    /** Called by OptionSection.applyFont with the fonts to use. */
    public abstract void applyFont(Typeface low, Typeface high);

    /** Called by OptionSection.relayout. Rebuilds nested elements. */
    public abstract void refresh();
}
