/*
 * Keeps the menu entries in one list with the sound toggle always last, and rebuilds every row
 * from that list when entries are added or a layout runs. layoutContent gives every label the
 * font, sizes the menu to one row per entry and returns the height left below it, which
 * LayoutButton takes as the open position.
 */
package app.menu;

import app.core.GameScreen;
import layout.SizeFactory;
import render.Typeface;
import view.Viewport;

import java.util.ArrayList;

/**
 * The player menu under the gear flag: the screen's own buttons (added with addChild) above the
 * sound toggle, one banner per row.
 */
public final class ButtonGroup extends LayoutButton {

    /** Share of the screen's button height one row takes. */
    public static final float ROW_SHARE = 0.75f;

    public final SoundButton soundButton;

    /** Every entry in the order shown: the screen's buttons, then the sound toggle. */
    public final ArrayList<BannerButton> buttons = new ArrayList<>();

    /** The font the labels were last laid out with (null before the first layout). */
    public Typeface typeface;

    public ButtonGroup(GameScreen game, SoundButton soundButton) {
        super(game);
        this.soundButton = soundButton;
        leftSide = true;
        // The toggle goes in first, so entries added later are inserted before it.
        buttons.add(soundButton);
        rebuildRows();
    }

    /** Adds the screen's buttons, in order, above the sound toggle. */
    public void addChild(BannerButton... entries) {
        for (BannerButton entry : entries) {
            // Inserting at size - 1 keeps the toggle last and the entries in the order given:
            // [sound] plus A, B gives [A, B, sound].
            buttons.add(buttons.size() - 1, entry);
        }
        rebuildRows();
    }

    /**
     * The first of the screen's own buttons (the way back on the screens that add one), or null
     * when the screen added none, as on the main menu.
     */
    public BannerButton firstButtonOrNull() {
        BannerButton first = buttons.get(0);
        // With no screen buttons the first entry is the toggle itself, so null is returned.
        return first == soundButton ? null : first;
    }

    @Override
    public int layoutContent(Viewport viewport, int topInset, Typeface typeface) {
        this.typeface = typeface;
        int availableHeight = viewport.height - topInset;
        for (BannerButton button : buttons) {
            button.setFont(typeface);
        }
        rebuildRows();
        // Each row is truncated to whole pixels before multiplying: buttonHeight 50 gives 37-pixel
        // rows, so three entries take 111.
        float height = buttons.size() * (int) (buttonHeight * ROW_SHARE);
        // Layout is requested again only when the height changed.
        if (expandedHeight != height) {
            expandedHeight = height;
            requestLayout();
        }
        // LayoutButton.layoutContent passes this result to setExpandedHeight as the open bottom
        // edge.
        return availableHeight - (int) expandedHeight;
    }

    /** Puts every entry in its own full-width row. */
    public void rebuildRows() {
        // Every row is removed before the entries are added again, so repeated calls never
        // duplicate them.
        clearChildren();
        float rowHeight = (int) (buttonHeight * ROW_SHARE);
        for (BannerButton button : buttons) {
            add(button).width(SizeFactory.percent(1f, this)).height(SizeFactory.Fixed.of(rowHeight));
            row();
        }
        markDirty();
    }
}
