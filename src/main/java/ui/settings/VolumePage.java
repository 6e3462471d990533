/*
 * One volume control: a slider between minus and plus buttons, tied to a preference key. The
 * slider starts from the stored value, or 1.0 when the key is absent. Each change event passes the
 * slider's value to the sound manager under the key. Both buttons step the value by 0.1 through
 * setValue. draw paints a translucent bar behind the children as the track. The knob and button
 * drawables are assigned in refresh, so the page has no icons until refresh is called.
 */
package ui.settings;

import layout.LayoutCell;
import layout.Scroller;
import layout.Slider;
import layout.SizeFactory;

import ui.ClickListener;
import widget.IdleListener;
import ui.widgets.SpriteDrawable;

import scene.Event;
import scene.InputListener;
import scene.InputEvent;

import app.core.GameScreen;

import app.tutorial.BaseWidget;

import engine.Batch;
import render.Typeface;

/**
 * Volume slider with minus and plus buttons that step the value by 0.1.
 * A line is drawn behind the slider as its track.
 */
public final class VolumePage extends BasePage {

    public final SliderBar slider;
    public final BaseWidget minusButton, plusButton;

    public VolumePage(GameScreen game, String key, boolean pan) {
        super(game);

        Slider.SliderStyle style = new Slider.SliderStyle();

        slider = new SliderBar(style);
        slider.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Marking the touch handled and returning true keeps it on the slider, so the drag
                // is not picked up by containers such as a surrounding scroller.
                event.handled = true;
                return true;
            }
        });
        slider.addIdleListener(new IdleListener() {
            @Override
            public boolean handle(Event event) {
                // Each change is stored, and the sound manager uses it at once.
                game.sounds.setVolume(key, slider.value);
                return false;
            }
        });

        minusButton = new BaseWidget(null);
        minusButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // For example, a value of 0.5 becomes 0.4; setValue applies it to the slider.
                slider.setValue(slider.value - 0.1f);
                game.sounds.playClick();
            }
        });

        plusButton = new BaseWidget(null);
        plusButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slider.setValue(slider.value + 0.1f);
                game.sounds.playClick();
            }
        });

        // This runs after the listeners are attached; 1.0f is used when the key has no stored
        // value.
        slider.setValue(game.preferences.prefs.getFloat(key, 1.0f));

        LayoutCell cell = add(minusButton);
        cell.padX(SizeFactory.percent(0.125f, this));
        cell.padY(SizeFactory.percentHeight(1.0f, this));

        cell = add(slider);
        cell.fillX();
        cell.padX(SizeFactory.percent(0.125f, this));

        cell = add(plusButton);
        cell.padX(SizeFactory.percent(0.125f, this));
        cell.padY(SizeFactory.percentHeight(1.0f, this));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(0.9f, 0.9f, 0.9f, 0.7f);

        // The bar starts half a height in and is width minus height long. For example, width 300
        // and height 40 draw it from x + 20 with length 260, spanning from the centre of one end
        // to the centre of the other.
        batch.draw(game.whitePixel,x + height / 2.0f,y,
                width - height, height);

        // The batch color is reset to opaque white so the translucent track color does not tint
        // the children.
        batch.setColor(1, 1, 1, 1);

        super.draw(batch, parentAlpha);
    }

    @Override
    public void dispose() {
    }

    @Override
    public void applyFont(Typeface low, Typeface high) {
    }

    /** Sets the slider's track and knob and the button icons. */
    @Override
    public void refresh() {
        Scroller.ScrollerStyle style = slider.style;
        // An empty background means the slider itself shows only its knob, over the track drawn in
        // draw.
        style.background = new SpriteDrawable();
        style.knob = new SpriteDrawable(game.findFrame("ui.atlas","slide"));

        // The minus and plus frames come from the same ui.atlas as the knob.
        SpriteDrawable drawable = new SpriteDrawable(game.findFrame("ui.atlas","minus"));
        minusButton.setDrawable(drawable);
        drawable = new SpriteDrawable(game.findFrame("ui.atlas","plus"));
        plusButton.setDrawable(drawable);
    }
}
