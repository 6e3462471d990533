/*
 * Base for tappable pictures. draw tints the batch with the widget colour, delegates to the
 * overridable drawContent, and then resets the batch to opaque white.
 */
package app.tutorial;

import app.layout.Picture;
import engine.Batch;
import ui.widgets.SpriteDrawable;

public class BaseWidget extends Picture {

    public BaseWidget(SpriteDrawable drawable) {
        super(drawable);
        addListener(new PressListener(this, 1));
    }

    public void drawContent(Batch batch) {
        super.draw(batch, color.a);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        batch.setColor(color);
        drawContent(batch);
        batch.setColor(1f, 1f, 1f, 1f);
    }
}
