/*
 * Base for slide-in dialogs: a Scene holding menuRoot, whose first row is the message label, above
 * a buttonRoot row, all drawn over a parchment texture. animateOpen and animateClose reuse the one
 * transition action to slide between screenHeight and contentY while the owner's dialogShade
 * fades, and neither starts while any action is queued. resize must run first, because it sets the
 * screenHeight and contentY that those slides read. setSkin must come before rebuildText, which
 * builds the label with font.
 */
package app.screens;

import layout.SizeFactory;
import ui.Scene;
import actions.AlignedMoveToAction;
import app.core.GameScreen;
import view.Viewport;
import app.motion.ActionPool;
import engine.Batch;
import engine.Services;
import graphics.Color;
import render.Typeface;
import ui.Label;
import ui.Slot;
import util.Easing;
import scene.Actor;

public abstract class BaseScreen extends Scene {

    public final GameScreen game;
    public final screens.GameScreen ownerScreen;

    public final Slot<Label> labelHolder;
    public final Scene menuRoot;
    public final Scene buttonRoot;

    public final AlignedMoveToAction transition;

    public int screenHeight;
    public float contentY;

    public Object[] textArgs;
    public String text;
    public boolean plainText;

    public Typeface font;

    public ScreenCallback<BaseScreen> onClose;
    public Reset onOpen;

    public boolean shown;
    public boolean inputEnabled;

    public interface ScreenCallback<D> {
        void run(D screen);
    }

    public BaseScreen(GameScreen game, screens.GameScreen ownerScreen) {
        this.game = game;
        this.ownerScreen = ownerScreen;

        // An empty argument array lets rebuildText format text before setText is ever called.
        textArgs = new Object[] {};
        plainText = false;
        pad(SizeFactory.percent(0.1f, this));
        cellDefaults.space(SizeFactory.percentHeight(0.05f, this));

        menuRoot = new Scene();
        add(menuRoot).fillX().expandX();
        menuRoot.cellDefaults.space(SizeFactory.percentHeight(0.05f, this))
                .align(2);
        labelHolder = new Slot<>();
        labelHolder.align = 12;
        menuRoot.add(labelHolder).fillX().expandX();
        menuRoot.row();

        row();
        buttonRoot = new Scene();
        invalidate();
        add(buttonRoot)
                .center()
                .height(SizeFactory.percent(0.15f, this));

        row();
        transition = new AlignedMoveToAction(0.4f);
        inputEnabled = true;

        // Dialogs start hidden and untouchable until animateOpen. This call dispatches to subclass
        // overrides before their own fields are assigned.
        setTouchable(Actor.TOUCH_DISABLED);
        visible = false;
    }

    public float computeHeight(Viewport viewport) {
        // By default the dialog height equals the viewport width; ListScreen overrides this with
        // width × 1.2.
        return viewport.width;
    }

    public void setSkin(Typeface first, Typeface second) {
        font = first;
        if (labelHolder.hasActor()) {
            labelHolder.actor.setStyle(new Label.Style(font, Color.BLACK));
        }
    }

    // region Animation

    public final boolean isInteractive() {
        // True only after an open slide has fully finished and before any close has begun.
        return shown && actions.size <= 0;
    }

    public void close() {
        animateClose(true);
    }

    public final void animateClose(boolean inScreen) {
        // Ignored while actions.size > 0. resize treats that same state as a slide in progress.
        if (actions.size > 0) {
            return;
        }

        shown = false;
        AlignedMoveToAction slide = transition;
        slide.reset();
        slide.endX = x;
        slide.endY = screenHeight;
        slide.startX = x;
        slide.startY = contentY;
        slide.interpolation = Easing.pow3Out;
        // Touch is disabled before the move starts. onClose, the input restore and hiding run only
        // after the slide completes, and inputEnabled returns to true at that point.
        addAction(ActionPool.sequence(
            ActionPool.run(() -> setTouchable(Actor.TOUCH_DISABLED)),
            slide,
            ActionPool.run(() -> {
                if (onClose != null) {
                    onClose.run(this);
                }
                // With inScreen false, input routing and the dialog shade are left untouched.
                // ExitListener relies on this while its choice dialog takes over.
                if (inScreen) {
                    Services.input.setInputProcessor(ownerScreen.inputRouter);
                    ownerScreen.dialogShade.touchable = Actor.TOUCH_DISABLED;
                }
                visible = false;
                inputEnabled = true;
            })
        ));
        // This dialog shade action is added at once and runs alongside the slide, not after it.
        if (inScreen) {
            ownerScreen.dialogShade.addAction(
                    ActionPool.alpha(0f, 0.4f));
        }
    }

    public void animateOpen() {
        if (actions.size > 0) {
            return;
        }

        shown = true;
        AlignedMoveToAction slide = transition;
        slide.reset();
        // Input is routed to this stage and the shade starts catching touches before the slide,
        // but the dialog's own widgets stay untouchable until the slide ends.
        Services.input.setInputProcessor(super.stage);
        ownerScreen.dialogShade.touchable = Actor.TOUCH_ENABLED;
        slide.endX = x;
        slide.endY = contentY;
        slide.startX = x;
        slide.startY = screenHeight;
        slide.interpolation = Easing.pow3In;
        addAction(ActionPool.sequence(
            ActionPool.run(() -> {
                // inputEnabled stays false for as long as the dialog is open; CountdownScreen
                // counts down only in that state.
                inputEnabled = false;
                visible = true;
            }),
            slide,
            ActionPool.run(() -> {
                setTouchable(Actor.TOUCH_ENABLED);
                if (onOpen != null) {
                    onOpen.run(this);
                }
            })
        ));
        // The shade fades to 0.7 alpha over 0.4, the same value transition was built with.
        ownerScreen.dialogShade.addAction(
            ActionPool.alpha(0.7f, 0.4f));
    }

    // endregion

    public void rebuildText() {
        // When plainText is set the raw text is used; otherwise text is a key formatted with
        // textArgs.
        String translated = plainText ? text : game.strings.format(text, textArgs);
        // A new Label is built on each call with the current font, and it replaces the previous
        // one in labelHolder.
        Label label = new Label(translated, new Label.Style(font, Color.BLACK));
        label.pack();
        label.setAlignment(10);
        label.wrap = true;
        labelHolder.setActor(label);
    }

    /**
     * Worked example: a 480×800 viewport gives dialogHeight = 480 and contentY = (800 − 480) / 2 = 160, which
     * centres the dialog vertically.
     */
    public void resize(Viewport viewport) {
        screenHeight = viewport.height;
        float dialogHeight = computeHeight(viewport);
        contentY = (viewport.height - dialogHeight) / 2f;

        // The dialog spans the full viewport width at the computed height, and its x follows
        // viewport.x.
        setSize(viewport.width, dialogHeight);
        if (x != viewport.x) {
            x = viewport.x;
        }
        setY(contentY);

        // While actions.size > 0, only the transition endpoints are retargeted, so a running slide still
        // ends at the new positions. Otherwise the dialog jumps straight to its open or closed y.
        if (actions.size > 0) {
            if (shown) {
                AlignedMoveToAction slide = transition;
                slide.endX = x;
                slide.endY = contentY;
                slide.startX = x;
                slide.startY = screenHeight;
            }
            else {
                AlignedMoveToAction slide = transition;
                slide.endX = x;
                slide.endY = screenHeight;
                slide.startX = x;
                slide.startY = contentY;
            }
        }
        else if (shown) {
            setY(contentY);
        }
        else {
            // A closed dialog is parked at screenHeight, the y where a close slide ends.
            setY(screenHeight);
        }
    }

    /**
     * Stores the key and arguments for later rebuildText calls. If a label already exists it is
     * updated in place; otherwise the text appears at the next rebuildText.
     */
    public final void setText(String newText, Object... args) {
        plainText = false;
        text = newText;
        textArgs = args;

        if (labelHolder.hasActor()) {
            labelHolder.actor.setText(game.strings.format(newText, args));
        }
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // The parchment is stretched over the dialog's bounds first, so the children draw on top
        // of it.
        batch.draw(game.getTexture("menu/parchment.png"), x, y, width, height);
        super.draw(batch, parentAlpha);
    }
}
