// Stands in for the engine's TextureRegionDrawable: draws a texture region, with a minimum size.
package ui.widgets;

import app.render.Image;
import engine.Batch;

public class SpriteDrawable {
    public Image region;
    /** Minimum (natural) size: the region's size unless set otherwise. */
    public float minWidth, minHeight;
    public float leftWidth, rightWidth, topHeight, bottomHeight;

    public SpriteDrawable() {
    }

    public SpriteDrawable(Image region) {
        setRegion(region);
    }

    public void setRegion(Image region) {
        this.region = region;
        if (region != null) {
            minWidth = region.width;
            minHeight = region.height;
        }
    }

    public float getMinWidth() {
        return minWidth;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        if (region != null) batch.draw(region, x, y, width, height);
    }
}
