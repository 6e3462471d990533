/*
 * A clickable menu row that lays out an icon cell sized from the row's own height and a label cell
 * that stretches across the rest. Any click on the row goes to the subclass's onBannerTapped.
 * Subclasses supply the atlas region, the label key and the banner tone. setFont creates the label
 * on its first call and only restyles it after that, and drawContent paints the light or dark
 * banner behind both.
 */
package app.menu;

import app.core.GameScreen;
import app.layout.Picture;
import app.tutorial.ClickableGroup;
import engine.Batch;
import engine.TextureAtlas;
import layout.LayoutCell;
import layout.SizeFactory;
import render.Typeface;
import scene.InputEvent;
import ui.ClickListener;
import ui.Label;
import scene.Actor;

/**
 * One entry of the player menu: an icon and a localized label on a light or dark banner. A tap
 * runs the entry's onBannerTapped(); toggle() (Back with the menu open) closes the menu.
 */
public abstract class BannerButton extends ClickableGroup {

    public final GameScreen game;

    /** The icon; screens.GameScreen.onShow gives it getBannerRegion(). */
    public final Picture bannerIcon;

    /** The cell of the label, which setFont creates once a font is known. */
    public final LayoutCell bannerLabelCell;

    public BannerButton(GameScreen game) {
        this.game = game;
        // The whole banner takes taps, not only its icon and label.
        setTouchable(Actor.TOUCH_ENABLED);
        bannerIcon = new Picture(null);
        // An icon 80% of the row's height with 10% padding on each side fills the height: a
        // 50-pixel row gets a 40-pixel icon with 5 pixels around it.
        add(bannerIcon)
                .width(SizeFactory.percentHeight(0.8f, this))
                .height(SizeFactory.percentHeight(0.8f, this))
                .pad(SizeFactory.percentHeight(0.1f, this));
        // Starts empty and takes all remaining width; setFont puts the label in.
        bannerLabelCell = add(null);
        bannerLabelCell.expandX();
        bannerLabelCell.fillX();
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBannerTapped();
            }
        });
    }

    public abstract TextureAtlas.AtlasRegion getBannerRegion();

    /** The key of the label's text. */
    public abstract String getBannerLabel();

    /** Whether the entry sits on the dark banner. */
    public abstract boolean isDark();

    public abstract void onBannerTapped();

    /** Closes the open menu this entry sits in, and runs nothing. */
    public void toggle() {
        // Only a parent menu that is open is toggled, so this never slides a closed menu open.
        if (parent instanceof LayoutButton && ((LayoutButton) parent).isOpen()) {
            ((LayoutButton) parent).toggle();
        }
    }

    /** Builds the label in the given font, or gives the existing one that font. */
    public void setFont(Typeface typeface) {
        Label.Style style = new Label.Style(typeface, null);
        if (bannerLabelCell.actor == null) {
            // The text is formatted once from the key with no arguments; later font changes keep
            // it.
            Label label = new Label(game.strings.format(getBannerLabel(), new Object[0]), style);
            label.setAlignment(8);
            bannerLabelCell.setActor(label);
        } else {
            ((Label) bannerLabelCell.actor).setStyle(style);
        }
    }

    @Override
    public void drawContent(Batch canvas) {
        // The banner region is looked up by name on every draw, through the screen's findFrame.
        canvas.draw(game.findFrame("ui.atlas", isDark() ? "banner_dark" : "banner_light"), x, y, width, height);
    }
}
