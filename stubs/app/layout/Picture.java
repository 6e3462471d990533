// Stands in for the engine's Image widget: shows a drawable, scaled into its bounds.
package app.layout;

import engine.Batch;
import scene.Widget;
import ui.widgets.SpriteDrawable;
import utils.Scaling;

public class Picture extends Widget {
    public SpriteDrawable drawable;
    public Scaling scaling;
    public int align = 1;
    /** Where and how big the drawable is drawn inside the bounds (set by layout). */
    public float imageX, imageY, imageWidth, imageHeight;

    public Picture() {
        this((SpriteDrawable) null);
    }

    public Picture(SpriteDrawable drawable) {
        this(drawable, Scaling.stretch);
    }

    public Picture(SpriteDrawable drawable, Scaling scaling) {
        this.drawable = drawable;
        this.scaling = scaling;
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void setDrawable(SpriteDrawable drawable) {
        if (this.drawable == drawable) return;
        float oldW = getPrefWidth(), oldH = getPrefHeight();
        this.drawable = drawable;
        if (oldW != getPrefWidth() || oldH != getPrefHeight()) invalidateHierarchy();
        else invalidate();
    }

    @Override
    public float getPrefWidth() {
        return drawable == null ? 0 : drawable.getMinWidth();
    }

    @Override
    public float getPrefHeight() {
        return drawable == null ? 0 : drawable.getMinHeight();
    }

    @Override
    public float getMinWidth() {
        return 0;
    }

    @Override
    public float getMinHeight() {
        return 0;
    }

    /** Scales the drawable into the bounds, centred. */
    @Override
    public void layout() {
        float w = getPrefWidth(), h = getPrefHeight();
        // Fills the bounds when there is no drawable size; libGDX Image returns early when its
        // drawable is null.
        if (w <= 0 || h <= 0 || scaling == null) {
            imageX = imageY = 0;
            imageWidth = width;
            imageHeight = height;
            return;
        }
        com.badlogic.gdx.math.Vector2 size = scaling.apply(w, h, width, height);
        imageWidth = size.x;
        imageHeight = size.y;
        // Always centres and ignores align, unlike libGDX Image, which places the drawable by its
        // align.
        imageX = (width - imageWidth) / 2;
        imageY = (height - imageHeight) / 2;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        if (drawable == null) return;
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Ignores scale and rotation, which libGDX Image passes on to a TransformDrawable.
        drawable.draw(batch, x + imageX, y + imageY, imageWidth, imageHeight);
    }
}
