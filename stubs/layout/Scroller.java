// Stands in for the engine's ProgressBar: a value from 0 to range, moved in steps, shown with a knob.
package layout;

import engine.Batch;
import scene.Event;
import scene.Widget;
import ui.widgets.SpriteDrawable;

public class Scroller extends Widget {
    public ScrollerStyle style;
    public float value;
    /** The highest value (the lowest is 0). */
    public float range = 1f;
    public float step = 0.01f;
    public boolean disabled;

    public static class ScrollerStyle {
        public SpriteDrawable background, knob;

        public ScrollerStyle() {
        }
    }

    public Scroller(float range, float step, ScrollerStyle style) {
        this.range = range;
        this.step = step;
        this.style = style;
        setSize(getPrefWidth(), getPrefHeight());
    }

    /** The value as shown. */
    public float currentValue() {
        return value;
    }

    /** Sets the value, snapped to the step and kept in [0, range]; listeners hear of a change. */
    public boolean setValue(float v) {
        if (step > 0) v = Math.round(v / step) * step;
        v = Math.max(0f, Math.min(range, v));
        if (v == value) return false;
        value = v;
        fire(new Event());
        return true;
    }

    public float getPercent() {
        return range == 0 ? 0 : value / range;
    }

    @Override
    public float getPrefWidth() {
        return 140;
    }

    @Override
    public float getPrefHeight() {
        float h = 0;
        if (style != null && style.knob != null) h = style.knob.getMinHeight();
        if (style != null && style.background != null) h = Math.max(h, style.background.getMinHeight());
        return h;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
    }
}
