/*
 * Abstract base screen that draws a wall of stone tiles over the upper part of the screen and a
 * floor image along the bottom third, using sizes that onResize computes.
 */
package screens;

import app.core.GameScreen;
import engine.Batch;
import app.gfx.texture.Texture;

public abstract class TiledBackgroundScreen extends BaseScreen2 {
    public int floorHeight;
    public int floorWidth;
    public int floorX;
    public int tileSize;

    public TiledBackgroundScreen(GameScreen game) {
        super(game);
        game.loadTexture("textures/stone.png");
        game.loadTexture("textures/floor.png");
    }

    @Override
    public void drawContent(Batch batch) {
        Texture tile = game.getTexture("textures/stone.png");
        Texture floor = game.getTexture("textures/floor.png");
        // Stone tiles cover everything above the lower 30% of the screen
        for (int x = 0; x < this.width; x += this.tileSize) {
            int startY = (int) (this.height * 0.3f);
            for (int y = startY; y < this.height; y += this.tileSize) {
                batch.draw(tile, x, y, this.tileSize, this.tileSize);
            }
        }
        // The floor is drawn after the tiles, and at a third of the height it covers the tile rows
        // that start at 30%.
        batch.draw(floor, this.floorX, 0.0f, this.floorWidth, this.floorHeight);
    }

    @Override
    public void onResize(int width, int height) {
        this.width = width;
        this.height = height;
        // Half the width makes two tiles span the screen across.
        this.tileSize = width / 2;
        this.floorHeight = height / 3;
        // The floor keeps a 2:1 ratio; a 1080 height gives floorHeight 360 and floorWidth 720.
        this.floorWidth = (this.floorHeight * 2048) / 1024;
        // A floor wider than the screen is centred; width 600 with floorWidth 720 gives floorX
        // -60.
        this.floorX = -(this.floorWidth - width);
        this.floorX /= 2;
        // On a wider screen the floor is stretched to the full width at x 0, which gives up the
        // 2:1 ratio.
        if (width > this.floorWidth) {
            this.floorX = 0;
            this.floorWidth = width;
        }
    }
}
