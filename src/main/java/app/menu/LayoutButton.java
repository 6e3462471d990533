/*
 * Places a side menu by its bottom edge. layoutContent records the band edges, the width and the
 * closed y, then lets the subclass lay out its rows and return the open y. requestLayout then
 * sizes the menu and puts it at the open or closed y. toggle flips open and runs the shared slide
 * toward the new y, ending with a step that hides the menu if it closed. While a slide runs,
 * requestLayout retargets it instead of moving the menu, and draw paints the parchment under the
 * rows.
 */
package app.menu;

import actions.AlignedMoveToAction;
import app.core.GameScreen;
import app.motion.ActionPool;
import engine.Batch;
import render.Typeface;
import ui.Scene;
import util.Easing;
import view.Viewport;
import scene.Actor;

/**
 * Side menu that hangs under one of the screen's flags: the player menu (ButtonGroup) under the
 * gear flag on the left, the account menu (OnlineMenu) under the ribbon flag on the right. Closed,
 * it waits above the top of the backdrop stage, out of sight; toggle() slides it down to just
 * below the top bar, or back up. Like the dialogs it is drawn on parchment.
 */
public abstract class LayoutButton extends Scene {

    /** Seconds one slide takes. */
    public static final float SLIDE_TIME = 0.3f;

    /** Share of the content width a menu takes. */
    public static final float WIDTH_SHARE = 0.6f;

    public final GameScreen game;

    /** Width of the menu; set by layoutContent from the screen's content width. */
    public float contentWidth;

    /** Height of the menu; each subclass computes it from its rows. */
    public float expandedHeight;

    /** Height of one button row, as the screen passes it to layoutContent. */
    public int buttonHeight;

    /** y of the menu's bottom edge when open: the height left below it. */
    public int openY;

    /** y of the menu's bottom edge when closed: the top of the backdrop stage. */
    public int closedY;

    /** Left and right edges of the screen's content band. */
    public float leftEdge, rightEdge;

    /** Set by the menu that hangs under the left flag. */
    public boolean leftSide;

    /**
     * Flipped at the start of toggle, so it already holds the target while the slide is under way.
     */
    public boolean open;

    /**
     * One action reused for every slide; toggle resets it instead of making a new one.
     */
    public final AlignedMoveToAction slide = new AlignedMoveToAction(SLIDE_TIME);

    public LayoutButton(GameScreen game) {
        this.game = game;
        // screens.GameScreen.dispose releases it once for each of its two menus.
        game.loadTexture("menu/parchment.png");
        // A tap on the parchment between the rows is a tap inside the menu, which keeps it open.
        setTouchable(Actor.TOUCH_ENABLED);
        // Starts hidden, matching its closed start.
        visible = false;
    }

    /**
     * Lays the menu out for the screen: takes the band's width and the stage's top, lets the
     * subclass lay out its rows at the given font (the three-argument form, which answers the
     * height left below the menu), and hangs the menu at that height.
     */
    public final int layoutContent(Viewport viewport, int topInset, int buttonHeight, Typeface typeface) {
        // Stored before the subclass lays out, since its row heights read buttonHeight.
        this.buttonHeight = buttonHeight;
        leftEdge = viewport.leftInset;
        rightEdge = viewport.leftInset + viewport.contentWidth;
        contentWidth = viewport.contentWidth * WIDTH_SHARE;
        // The viewport's full height, so a closed menu's bottom edge is at the top of the screen.
        closedY = viewport.height;
        // The subclass sets expandedHeight before setExpandedHeight sizes the menu, so the size
        // uses the new height.
        int left = layoutContent(viewport, topInset, typeface);
        setExpandedHeight(left);
        return left;
    }

    /**
     * Lays out the rows for the font and sets expandedHeight; answers the height left below the
     * menu (the height below the top bar minus the menu's).
     */
    public abstract int layoutContent(Viewport viewport, int topInset, Typeface typeface);

    public final boolean isOpen() {
        return open;
    }

    /**
     * True while the menu is sliding. screens.GameScreen lets no flag tap through and swallows
     * touches until the slide is over.
     */
    @Override
    public final boolean hasChildren() {
        // Counts pending actions, not child actors; here that is the slide sequence.
        return actions.size > 0;
    }

    /** Slides the menu open, or closed. It stays hidden (not drawn, not hit) while closed. */
    public void toggle() {
        open = !open;
        // Dropping a half-run slide lets a quick second tap reverse from where the menu is.
        clearActions();
        AlignedMoveToAction move = slide;
        move.reset();
        // x is kept, so the slide is vertical only.
        move.endX = x;
        move.endY = open ? openY : closedY;
        // Opening slows into place and closing speeds away.
        move.interpolation = open ? Easing.pow3Out : Easing.pow3In;
        // Shown for both directions so the closing slide is seen; the final step reads open when
        // it runs and hides the menu only if it is closed then.
        visible = true;
        addAction(ActionPool.sequence(move, ActionPool.run(() -> visible = open)));
    }

    /** Sets where the menu's bottom edge sits while open, and places the menu. */
    public void setExpandedHeight(int openY) {
        this.openY = openY;
        requestLayout();
    }

    /** Sizes and places the menu after its width, height or open position changed. */
    public void requestLayout() {
        setSize(contentWidth, expandedHeight);
        // A running slide keeps its course; it is retargeted instead.
        if (actions.size > 0) {
            slide.endX = leftSide ? leftEdge : rightEdge - contentWidth;
            slide.endY = open ? openY : closedY;
        } else {
            // The right menu's left edge is rightEdge minus its width: a 1000-pixel band from 0
            // gives a 600-pixel menu at x 400.
            setPosition(leftSide ? leftEdge : rightEdge - contentWidth, open ? openY : closedY);
        }
        invalidate();
    }

    /** Marks the rows for a new layout. */
    public void markDirty() {
        invalidateHierarchy();
    }

    /** Ends the row, so the next cells go below it. */
    public void endRow() {
        row();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The parchment goes under the rows, as behind the dialogs.
        batch.draw(game.getTexture("menu/parchment.png"), x, y, width, height);
        // The rows are drawn after the parchment, so they sit on top.
        super.draw(batch, parentAlpha);
    }
}
