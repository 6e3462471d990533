/*
 * Lays out a title banner, an optional speech-bubble caption and each page on its own row, then
 * passes font and relayout calls down to all of them. The constructor calls buildLayout, and
 * subclasses override it. Because that call runs before a subclass constructor's body, overrides
 * must create their own widgets inside buildLayout.
 */
package ui.settings;

import layout.LayoutCell;
import ui.Scene;
import layout.SizeFactory;

import app.core.GameScreen;

import app.tutorial.BannerLabel;
import app.tutorial.SpeechBubble;

import render.Typeface;

/**
 * Settings section with a title, an optional caption and its pages, one per row.
 */
public class OptionSection extends Scene {
    public final GameScreen game;
    public final BannerLabel title;
    public final String captionText;
    /**
     * Filled from the varargs, so it is an empty array when no pages are passed.
     */
    public final BasePage[] items;
    /**
     * Set only when captionText is non-null; otherwise it stays null, which applyFont and relayout
     * check for.
     */
    public SpeechBubble caption;

    public OptionSection(GameScreen game, String titleText, String captionText, BasePage... items) {
        this.game = game;

        title = new BannerLabel(game, titleText, true);
        this.captionText = captionText;
        this.items = items;

        // This must come after the fields are set, because the default layout reads title,
        // captionText and items.
        buildLayout();
    }

    /** Build or rebuild all layout. Sections with custom layouts override this. */
    public void buildLayout() {
        LayoutCell cell = add(title);
        cell.expandX();
        cell.padY(SizeFactory.percent(0.5f, this));
        cell.padX(SizeFactory.percent(0.125f, this));
        cell.padBottom = SizeFactory.percent(0.025f, this);
        cell.expandY();
        row();

        if (null != captionText) {
            cell = add(caption = new SpeechBubble(game, captionText, false));
            cell.fillX();
            row();
        }

        for (BasePage item : items) {
            cell = add(item);
            cell.fillX();
            row();
        }
    }

    public void applyFont(Typeface low, Typeface high) {
        title.setFont(high);
        // The title and caption always get the high font, while each page receives both fonts and
        // picks its own.
        if (null != caption)
            caption.setFont(high);
        for (BasePage item : items)
            item.applyFont(low, high);
    }

    public void relayout() {
        title.refresh();
        if (null != caption)
            caption.refresh();
        for (BasePage item : items)
            item.refresh();
    }
}
