package screens;

import app.core.GameScreen;
import engine.Batch;
import engine.Services;
import app.gfx.texture.Texture;
import app.input.InputAction;
import view.Viewport;

/**
 * Basic base screen
 */
public abstract class BaseScreen2 {
    public final GameScreen game;

    public int width;
    public int height;

    public final Viewport viewport = new Viewport();
    public boolean finished;

    public BaseScreen2(GameScreen game) {
        this.game = game;
    }

    public void markFinished() {
        finished = true;
    }

    /**
     * Only TutorialScreen2 instances count as overlays unless a subclass overrides this.
     */
    public boolean isOverlay() {
        return (this instanceof TutorialScreen2);
    }

    public void onInput(InputAction event) {}

    public abstract void onShow();
    public abstract void onResize(int width, int height);
    public abstract void dispose();

    public void render(Batch batch) {
        // Covers the full width by height in pixels before the subclass draws.
        Services.gl.setViewport(0, 0, width, height);

        drawContent(batch);
    }

    public void drawContent(Batch batch) {}

    /**
     * Columns span pixel width and rows span viewport.height, so the last tile may overrun
     * both edges. size must be positive, or the loops never advance.
     */
    public final void drawTiles(Batch batch, Texture texture, int size) {
        for (int x = 0; x < width; x += size) {
            for (int y = 0; y < viewport.height; y += size) {
                batch.draw(texture, x, y, size, size);
            }
        }
    }
}
