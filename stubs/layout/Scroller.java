// Stands in for the engine's ProgressBar: a value from 0 to max, moved in steps, shown with a knob.
package layout;

import engine.Batch;
import scene.Event;
import scene.Widget;
import ui.widgets.SpriteDrawable;

public class Scroller extends Widget {
    public ScrollerStyle style;
    public float value;
    /** The highest value (the lowest is 0). */
    public float max = 1f;
    public float stepSize = 0.01f;
    public boolean disabled;

    public static class ScrollerStyle {
        public SpriteDrawable background, knob;

        public ScrollerStyle() {
        }
    }

    public Scroller(float max, float stepSize, ScrollerStyle style) {
        this.max = max;
        this.stepSize = stepSize;
        this.style = style;
        setSize(getPrefWidth(), getPrefHeight());
    }

    /** The value as shown. */
    public float getVisualValue() {
        return value;
    }

    /** Sets the value, snapped to the step and kept in [0, max]; listeners hear of a change. */
    public boolean setValue(float v) {
        if (stepSize > 0) v = Math.round(v / stepSize) * stepSize;
        v = Math.max(0f, Math.min(max, v));
        if (v == value) return false;
        value = v;
        // Fires a plain Event, whereas libGDX's ProgressBar fires a ChangeEvent and restores the
        // old value if a listener cancels it.
        fire(new Event());
        return true;
    }

    public float getPercent() {
        return max == 0 ? 0 : value / max;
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
        // Draws nothing, unlike libGDX, which draws the background and knob.
        validate();
    }
}
