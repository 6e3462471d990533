/*
 * A section with a title and off/on icons bound to one boolean preference. The selected icon is
 * drawn fully opaque and the other at half alpha. The on icon gets ToggleListener action 0 and the
 * off icon action 1, and the listener updates this object's public fields. Icon sprites are
 * assigned in relayout rather than buildLayout, so the icons have no drawable until relayout runs.
 * navCallback is not set here, and the listener swaps the music only when it is non-null.
 */
package ui.settings;

import app.layout.Picture;
import layout.SizeFactory;

import app.core.GameScreen;

import screens.ScreenNavCallback;

import storage.Preferences;

import graphics.Color;

import engine.Batch;

import ui.widgets.SpriteDrawable;

import layout.LayoutCell;

/**
 * Settings section with on/off buttons for a stored boolean preference.
 */
public final class SoundTogglePage extends OptionSection {

    public Picture offIcon, onIcon;

    public final Preferences prefs;
    public final String prefKey;
    public boolean enabled;
    public ScreenNavCallback navCallback;

    public SoundTogglePage(GameScreen game,
                           Preferences prefs, String titleText, String key, boolean defaultValue) {
        // super runs the overridden buildLayout, so both icons exist by the time the constructor
        // sets their colors below.
        super(game, titleText, null);
        this.prefs = prefs;

        prefKey = key;
        // defaultValue applies only when the key is absent.
        enabled = prefs.prefs.getBoolean(prefKey, defaultValue);

        // When enabled is true, the on icon gets alpha 1 and the off icon gets 0.5; when false,
        // the alphas swap.
        onIcon.setColor(1, 1, 1, !enabled ? 0.5f : 1);
        offIcon.setColor(1, 1, 1, enabled ? 0.5f : 1);

        onIcon.addListener(new ToggleListener(this, game, 0));
        offIcon.addListener(new ToggleListener(this, game, 1));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = batch.color;
        // The batch color is saved before the children draw and restored afterwards, so a color
        // they leave on the batch does not carry over into later drawing.
        float r = color.r, g = color.g, b = color.b, a = color.a;

        super.draw(batch, parentAlpha);

        batch.setColor(r, g, b, a);
    }

    @Override
    public void buildLayout() {
        offIcon = new Picture(null);
        onIcon = new Picture(null);

        LayoutCell cell = add(title);
        cell.expandX();
        cell.expandY();
        cell.padY(SizeFactory.percent(0.5f, this));
        cell.padX(SizeFactory.percent(0.125f, this));

        cell = add(offIcon);
        cell.padX(SizeFactory.percent(0.125f, this));
        cell.padY(SizeFactory.percent(0.125f, this));

        cell = add(onIcon);
        cell.padX(SizeFactory.percent(0.125f, this));
        cell.padY(SizeFactory.percent(0.125f, this));
    }

    @Override
    public void relayout() {
        super.relayout();
        // The off icon uses the "exit" frame and the on icon uses "done", both from ui.atlas.
        offIcon.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas","exit")));
        onIcon.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas","done")));
    }
}
