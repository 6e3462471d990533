// Stands in for the engine's TextureRegion: a rectangle of a texture.
package app.render;

import app.gfx.texture.Texture;

public class Image {
    public Texture texture;
    public int x, y, width, height;

    public Image() {
    }

    public Image(Texture texture) {
        this(texture, 0, 0, texture.width, texture.height);
    }

    public Image(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getRegionWidth() {
        // May be negative, whereas libGDX TextureRegion keeps the absolute width.
        return width;
    }

    public int getRegionHeight() {
        return height;
    }
}
