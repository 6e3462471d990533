package screens;

import engine.Batch;
import engine.Services;

/**
 * Screen whose map strip scrolls sideways, wrapping every 15 units of scrollOffset.
 */
public abstract class MapScreen extends GameScreen {
    public float scrollOffset;

    public MapScreen(app.core.GameScreen game) {
        super(game, true);

        // Load images
        game.loadTexture("online/map.png");

        // Create scroll offset
        scrollOffset = 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        game.unloadTexture("online/map.png");
    }

    @Override
    public void drawContent(Batch batch) {

        // Draw map
        int tileSize = viewport.mapTileSize;
        // Maps scrollOffset 0..15 onto one tile width. With tileSize 64 and scrollOffset 7.5, drawing
        // starts at -32. mapTileSize must be positive or the loop never ends.
        int x = -(int) (scrollOffset / 15.0F * tileSize);
        while (x < width) {
            batch.draw(game.getTexture("online/map.png"), x, viewport.mapY, tileSize, tileSize);
            x += tileSize;
        }
        scrollOffset += Services.graphics.deltaTime;
        // Subtracting keeps the overshoot, so the motion has no jump at the wrap.
        if (scrollOffset > 15)
            scrollOffset -= 15;
        super.drawContent(batch);
    }
}
