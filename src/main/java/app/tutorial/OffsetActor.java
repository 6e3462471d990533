package app.tutorial;

import app.layout.Picture;
import engine.Batch;
import com.badlogic.gdx.math.Vector2;
import scene.Actor;
import ui.Scene;

/**
 * Draws child at anchor's position, passed through layout.localToStage, plus a fixed offset. It is recomputed
 * every frame so it follows the anchor.
 */
public final class OffsetActor extends Actor {

    public final Picture child;
    public final Scene layout;
    public final SpeechBubble anchor;

    public int offsetX;
    public int offsetY;

    public OffsetActor(SpeechBubble anchor, Picture child,
            Scene layout) {
        this.anchor = anchor;
        this.child = child;
        this.layout = layout;
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        Vector2 pos = new Vector2(anchor.x, anchor.y);
        this.layout.localToStage(pos);

        child.setPosition(pos.x + offsetX, pos.y + offsetY);
        child.draw(batch, color.a);
    }
}
