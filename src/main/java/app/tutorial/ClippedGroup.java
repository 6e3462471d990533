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
                final Rectangle l = hKnobBounds;
                final Rectangle m = hScrollBounds;
                // The ratio R / T is taken through g_2.a with bounds 0 and 1. When T == 0 it
                // yields 0 instead of dividing by zero. For example, R = 50 and T = 200 give a
                // quarter of the difference.
                l.x = m.x + (int) ((m.width - l.width) * ((maxX == 0) ? 0 : MathUtils.clamp(visualAmountX / (float) maxX, 0, 1)));
            }

            if (scrollY) {
                final Rectangle l = vScrollBounds;
                final Rectangle m = vKnobBounds;
                // Same as above but inverted: the factor is 1 minus the ratio, and U == 0 gives a
                // factor of 1.
                m.y = l.y + (int) ((l.height - m.height) * (1 - ((maxY == 0) ? 0 : MathUtils.clamp(visualAmountY / (float) maxY, 0, 1))));
            }

            updateWidgetPosition();

            Color r = this.color;
            // The group's own alpha r.d is multiplied by parentAlpha, so 0.5 times 0.8 gives 0.4.
            float alpha = r.a * parentAlpha;

            batch.flush();
            final Rectangle cull = widgetAreaBounds;

            if (clipBegin(cull.x, cull.y, cull.width, cull.height)) {
                drawChildren(batch, parentAlpha);

                batch.flush();
                Actor.clipEnd();
            }

            batch.setColor(r.r, r.g, r.b, alpha);

            if (fadeScrollBars) {
                alpha *= Easing.FADE.apply(fadeAlpha / fadeAlphaSeconds);
            }

            final float ca = r.r, cb = r.g, cc = r.b;

            if (alpha <= 0f) {
                // Skip rendering foreground
            } else {
                batch.setColor(ca, cb, cc, alpha);
            }

            if (scrollX) {
                final Rectangle l = hKnobBounds;

                if ((l.width > 0f)) {

                }
            }

            if (scrollY) {
                final Rectangle l = vKnobBounds;

                if (l.height > 0f) {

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

        // Restores an opaque white tint at parentAlpha on every call, even when D is null.
        batch.setColor(1f, 1f, 1f, parentAlpha);
    }
}
