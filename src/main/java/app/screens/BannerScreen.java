/*
 * Dialog that adds an editable text banner above the base message, plus an exit and a done button
 * that report presses through onExit and onDone. setSkin creates the banner's TextField on its
 * first call, so it must run before rebuildText, which restyles banner.actor, and before any
 * close, whose onClose callback clears and disables that field and restores the constructor text.
 * Reset, installed as onOpen, re-enables the field after each open slide. resize keeps
 * bannerEffect's endpoints in step with the layout that BaseScreen.resize computes.
 */
package app.screens;

import ui.TextField;
import layout.SizeFactory;
import scene.Widget;
import actions.AlignedMoveToAction;
import app.core.GameScreen;
import view.Viewport;
import app.tutorial.BaseWidget;
import app.render.Image;
import app.gfx.texture.Texture;
import graphics.Color;
import graphics.Pixmap;
import layout.LayoutCell;
import render.Typeface;
import scene.Event;
import scene.InputEvent;
import scene.InputListener;
import ui.ClickListener;
import ui.Slot;
import ui.widgets.SpriteDrawable;
import widget.IdleListener;

public class BannerScreen extends BaseScreen {

    public final BaseWidget exitButton;
    public final BaseWidget doneButton;
    public final Slot<TextField> banner;

    public final Texture cursorTexture;
    public final AlignedMoveToAction bannerEffect;

    public final String bannerKey;
    public final int bannerWidth;


    public ScreenCallback<BannerScreen> onDone;
    public ScreenCallback<BaseScreen> onExit;

    public BannerScreen(GameScreen game, screens.GameScreen ownerScreen,
                        String text, String bannerKey) {
        // Delegates with a banner width of 12, which setSkin later applies as the field's
        // maxLength.
        this(game, ownerScreen, text, bannerKey, 12);
    }

    public BannerScreen(GameScreen game, screens.GameScreen ownerScreen,
                        String text, String bannerKey, int bannerWidth) {
        super(game, ownerScreen);
        this.text = text;
        this.bannerKey = bannerKey;
        this.bannerWidth = bannerWidth;

        banner = new Slot<>();
        banner.align = 12;
        menuRoot.invalidate();
        LayoutCell bannerCell = menuRoot.add(banner);
        // A cell with no alignment gets 4; otherwise bit 4 is set and bit 2 cleared, so 6 becomes
        // (6|4)&~2 = 4 and 3 becomes 5.
        Integer align = bannerCell.align;
        if (align == null) {
            bannerCell.align = 4;
        } else {
            bannerCell.align = (align | 4) & ~2;
        }
        bannerCell.fillX();
        // The banner cell fills the row's width and takes 0.25 of menuRoot's size as its height,
        // so it scales with the dialog.
        bannerCell.height(SizeFactory.percent(0.25f, menuRoot));

        buttonRoot.cellDefaults
                .space(SizeFactory.percentHeight(0.5f, buttonRoot));

        exitButton = new BaseWidget(null);
        buttonRoot.add(exitButton)
                .width(SizeFactory.percentHeight(1f, buttonRoot));
        exitButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // The exit press plays playClick and the done press plays playClicks; neither
                // press closes the dialog itself, and with no callback set only the sound happens.
                game.sounds.playClick();
                if (onExit != null) {
                    onExit.run(BannerScreen.this);
                }
            }
        });
        doneButton = new BaseWidget(null);
        buttonRoot.add(doneButton)
                .width(SizeFactory.percentHeight(1f, buttonRoot));
        doneButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                game.sounds.playClicks();
                if (onDone != null) {
                    onDone.run(BannerScreen.this);
                }
            }
        });

        // Runs at the end of each close slide: it empties and disables the field, then resets the
        // label to the constructor's text with no format arguments.
        onClose = (closingScreen) -> {
            banner.actor.setText("");
            banner.actor.disabled = true;
            setText(text);
        };
        // Reset puts banner.actor.disabled back to false once opening is complete, undoing what onClose set.
        onOpen = new Reset(this);

        bannerEffect = new AlignedMoveToAction(0.25f);

        IdleListener idleListener = new IdleListener() {};
        banner.addListener(idleListener);
        // Every input event on the slot clears the field's flagged mark, and the listener returns
        // false so the event is not reported as handled.
        banner.addListener(new InputListener() {
            @Override
            public final boolean handle(Event e) {
                banner.actor.flagged = false;
                return false;
            }
        });

        // A 1×1 white texture kept for the life of the screen, which rebuildText uses as the text
        // cursor; the pixmap is released as soon as the texture is built from it.
        Pixmap pixmap = new Pixmap(
                1, 1, 7);
        pixmap.setColor(Color.WHITE);
        pixmap.handle.fill(pixmap.colorValue);
        cursorTexture = new Texture(pixmap);
        pixmap.dispose();
    }

    @Override
    public final void setTouchable(int touchable) {
        // Also reached from the base constructor, before the buttons exist.
        if (exitButton != null) {
            exitButton.touchable = touchable;
            doneButton.touchable = touchable;
            banner.touchable = touchable;
        }
    }

    @Override
    public void rebuildText() {
        super.rebuildText();
        doneButton.setDrawable(new SpriteDrawable(
                game.findFrame("ui.atlas", "done")));
        exitButton.setDrawable(new SpriteDrawable(
                game.findFrame("ui.atlas", "exit")));

        // This needs banner.actor, which only setSkin creates. The style object is changed in
        // place, giving the field the dark banner background and a cursor at least 2 wide.
        TextField.Style style = banner.actor.style;
        style.background = new SpriteDrawable(
                game.findFrame("ui.atlas", "banner_dark"));
        (style.cursor = new SpriteDrawable(
                new Image(cursorTexture))).minWidth = 2f;
    }

    /**
     * This has to run after super.resize, because it reads the x and contentY values set there.
     */
    @Override
    public final void resize(Viewport viewport) {
        super.resize(viewport);
        AlignedMoveToAction slide = bannerEffect;
        // Both x endpoints take x, so the banner effect moves only vertically, starting from the
        // centred contentY.
        slide.startX = x;
        slide.startY = contentY;
        slide.endX = x;
        // The end y is viewport.height − height. For example, with a viewport height of 800 and a height of 120 the
        // banner ends at y = 680.
        slide.endY = viewport.height - height;
    }

    @Override
    public void setSkin(Typeface first, Typeface second) {
        super.setSkin(first, second);
        // On the first call there is no actor yet, so a white-text field in the second typeface is
        // built, with a placeholder from bannerKey and a 0.5 blink time. Later calls keep that
        // same field and only swap its font, reapplying the style through setStyle.
        Widget widget = banner.actor;
        if (widget == null) {
            TextField.Style style = new TextField.Style();
            style.font = second;
            style.fontColor = Color.WHITE;
            TextField newDisplay = new TextField(style);
            newDisplay.alignment = 1;
            newDisplay.focusTraversal = true;
            newDisplay.maxLength = bannerWidth;
            newDisplay.messageText = game.strings.format(bannerKey);
            newDisplay.blinkTime = 0.5f;
            banner.setActor(newDisplay);
        }
        else {
            TextField field = (TextField) widget;
            TextField.Style style = field.style;
            style.font = second;
            field.setStyle(style);
        }
    }
}
