package ui.settings;

import layout.Slider;

import engine.Batch;

/**
 * Slider that draws only its knob, sized to the slider's height.
 */
public final class SliderBar extends Slider {

    public SliderBar(SliderStyle sliderStyle) {
        super(sliderStyle);
    }

    @Override
    public void act(float delta) {
        // The knob's minimum height is set to the bar's height before every act, so the knob stays
        // as tall as the slider.
        style.knob.minHeight = height;
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        final float knobSize = height;
        float travel = width - knobSize;
        // t is the value's fraction of max, and a zero max gives 0. For example, width 200,
        // height 40 and value 0.5 of max 1 give x = 160 * 0.5 = 80.
        float t = 0 == max ? 0 :
                getVisualValue() / max;
        float x = travel * t;

        float minX = 0, maxX = width - knobSize;

        // Clamps the knob so it stays within [0, width - height].
        t = Math.max(minX, Math.min(maxX, x));

        style.knob.draw(batch, this.x + t, y, knobSize, knobSize);
    }
}
