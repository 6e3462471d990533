/*
 * Clickable banner card with a wrapped title, a localised secondary line and an optional footer
 * stacked at the left, plus a ranked icon at the top right when showRanked is set. setFonts stores
 * both fonts and restyles any existing labels. rebuildLabels creates all three labels from the
 * stored text and fonts, so calling setFonts first gives the new labels the right fonts.
 */
package app.tutorial;

import layout.SizeFactory;
import app.core.GameScreen;
import engine.Batch;
import graphics.Color;
import layout.LayoutCell;
import render.Typeface;
import ui.Label;
import ui.Slot;

public final class RankedBanner extends ClickableGroup {

    public final String title, label, footer;
    /**
     * light picks the light or dark large banner frame.
     */
    public final boolean light, showRanked;
    public final Slot<Label> titleLabel, secondaryLabel, footerLabel;
    public final GameScreen game;

    public Typeface primaryFont, secondaryFont;
    /**
     * The icon bounds are recomputed on each draw and kept in fields, so they hold the last drawn
     * size.
     */
    public float iconX;
    public float iconY;
    public float iconSize;

    public RankedBanner(GameScreen game, String title, String label,
            String footer, boolean light, boolean showRanked) {
        this.game = game;
        this.light = light;
        this.title = title;
        this.label = label;
        this.footer = footer;
        this.showRanked = showRanked;
        this.titleLabel = new Slot<>();
        titleLabel.align = 8;
        this.secondaryLabel = new Slot<>();
        secondaryLabel.align = 8;
        this.footerLabel = new Slot<>();
        footerLabel.align = 8;

        // Layout
        align = 8;
        LayoutCell titleCell = add(titleLabel);
        titleCell.width(SizeFactory.percent(0.8f, this));
        titleCell.padLeft = SizeFactory.percent(0.1f, this);
        titleCell.padBottom = SizeFactory.percentHeight(0.1f, this);
        // The title spans two columns. The rows below keep the same 80% width and 10% left inset.
        titleCell.colspan(2);
        row().left();
        LayoutCell secondaryCell = add(secondaryLabel);
        secondaryCell.width(SizeFactory.percent(0.8f, this));
        secondaryCell.padLeft = SizeFactory.percent(0.1f, this);
        // Bottom padding is relative to height: 10% under the title and 5% under the secondary
        // line.
        secondaryCell.padBottom = SizeFactory.percentHeight(0.05f, this);

        // The footer row is added to the layout only when a footer is given.
        if (footer != null) {
            row().left();
            LayoutCell footerCell = add(footerLabel);
            footerCell.width(SizeFactory.percent(0.8f, this));
            footerCell.padLeft = SizeFactory.percent(0.1f, this);
        }
    }

    @Override
    public final void drawContent(Batch batch) {

        // Banner box
        batch.draw(game.findFrame("ui.atlas", light ? "banner_light_lg" : "banner_dark_lg"),
                x, y, width, height);

        // Ranked icon
        if (showRanked) {
            // The icon is 10% of width, inset from the top-right corner by 1.35 times its size. For
            // example, width = 200 gives a size of 20 and an inset of 27.
            iconSize = width * 0.1f;
            // With x = 0, y = 0, width 200 and height 100, the icon sits at 173, 73.
            iconX = (x + width) - (iconSize + iconSize * 0.35f);
            iconY = (y + height) - (iconSize + iconSize * 0.35f);

            batch.draw(game.findFrame("ui.atlas", "ranked"),
                    iconX, iconY, iconSize, iconSize);
        }
    }

    public final void setFonts(Typeface primary, Typeface secondary) {
        this.primaryFont = primary;
        this.secondaryFont = secondary;

        // The title uses the secondary font while the other labels use the primary one. This must
        // match rebuildLabels.
        if (titleLabel.hasActor()) {
            titleLabel.actor.setStyle(new Label.Style(secondaryFont, Color.WHITE));
        }

        if (secondaryLabel.hasActor()) {
            secondaryLabel.actor.setStyle(new Label.Style(primaryFont, Color.WHITE));
        }

        if (footerLabel.hasActor()) {
            footerLabel.actor.setStyle(new Label.Style(primaryFont, Color.WHITE));
        }
    }

    public final void rebuildLabels() {
        Label title = new Label(this.title,
                new Label.Style(secondaryFont, Color.WHITE));
        title.setAlignment(8);
        title.wrap = true;
        titleLabel.setActor(title);
        // Only the secondary text goes through game.strings.format. The title and footer are shown
        // as given.
        Label label = new Label(game.strings.format(this.label),
                new Label.Style(primaryFont, Color.WHITE));
        label.setAlignment(8);
        label.wrap = true;
        secondaryLabel.setActor(label);
        Label footer = new Label(this.footer,
                new Label.Style(primaryFont, Color.WHITE));
        footer.setAlignment(8);
        footer.wrap = true;
        footerLabel.setActor(footer);
    }
}
