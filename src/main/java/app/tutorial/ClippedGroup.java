package app.tutorial;

import util.Easing;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import scene.Actor;
import engine.Batch;
import graphics.Color;
import ui.Scene;
import ui.ScrollPane;

public final class ClippedGroup extends ScrollPane {

    public ClippedGroup(Scene parent) {
        super(parent);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        if (widget != null) {
            validate();
            applyTransform(batch, computeTransform());

            if (scrollX) {
                final Rectangle knob = hKnobBounds;
                final Rectangle track = hScrollBounds;
                // The ratio visualAmountX / maxX is taken through MathUtils.clamp with bounds 0 and 1. When maxX == 0 it
                // yields 0 instead of dividing by zero. For example, visualAmountX = 50 and maxX = 200 give a
                // quarter of the difference.
                knob.x = track.x + (int) ((track.width - knob.width) * ((maxX == 0) ? 0 : MathUtils.clamp(visualAmountX / maxX, 0, 1)));
            }

            if (scrollY) {
                final Rectangle track = vScrollBounds;
                final Rectangle knob = vKnobBounds;
                // Same as above but inverted: the factor is 1 minus the ratio, and maxY == 0 gives a
                // factor of 1.
                knob.y = track.y + (int) ((track.height - knob.height) * (1 - ((maxY == 0) ? 0 : MathUtils.clamp(visualAmountY / maxY, 0, 1))));
            }

            updateWidgetPosition();

            Color tint = this.color;
            // The group's own alpha color.a is multiplied by parentAlpha, so 0.5 times 0.8 gives 0.4.
            float alpha = tint.a * parentAlpha;

            batch.flush();
            final Rectangle cull = widgetAreaBounds;

            if (clipBegin(cull.x, cull.y, cull.width, cull.height)) {
                drawChildren(batch, parentAlpha);

                batch.flush();
                Actor.clipEnd();
            }

            batch.setColor(tint.r, tint.g, tint.b, alpha);

            if (fadeScrollBars) {
                alpha *= Easing.fade.apply(fadeAlpha / fadeAlphaSeconds);
            }

            final float red = tint.r, green = tint.g, blue = tint.b;

            if (alpha <= 0f) {
                // Skip rendering foreground
            } else {
                batch.setColor(red, green, blue, alpha);
            }

            if (scrollX) {
                final Rectangle knob = hKnobBounds;

                if ((knob.width > 0f)) {

                }
            }

            if (scrollY) {
                final Rectangle knob = vKnobBounds;

                if (knob.height > 0f) {

                }
            }

            if (batch.drawing) {
                batch.flush();
            }
            batch.transform.set(oldTransform);
            if (batch.drawing) {
                batch.applyMatrices();
            }
        }

        // Restores an opaque white tint at parentAlpha on every call, even when widget is null.
        batch.setColor(1f, 1f, 1f, parentAlpha);
    }
}
