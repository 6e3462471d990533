// Stands in for the engine's Texture: no pixels, only the size (from the PNG header or the pixmap).
package app.gfx.texture;

import assets.AssetLoader;
import graphics.Pixmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public final String path;
    public final int width;
    public final int height;
    public boolean disposed;

    public Texture(Pixmap pixmap) {
        this.path = null;
        this.width = pixmap.width;
        this.height = pixmap.height;
    }

    public Texture(int width, int height) {
        this.path = null;
        this.width = width;
        this.height = height;
    }

    // Reads the size from the IHDR chunk of the PNG at the asset path.
    public Texture(String path) throws IOException {
        this.path = path;
        try (InputStream in = AssetLoader.open(path)) {
            DataInputStream data = new DataInputStream(in);
            byte[] header = new byte[16];
            data.readFully(header);
            // Accepts only PNG files, whereas libGDX Texture also loads JPEG and BMP through
            // Pixmap.
            if ((header[1] & 0xff) != 'P' || header[2] != 'N' || header[3] != 'G') throw new IOException("Not a PNG: " + path);
            this.width = data.readInt();
            this.height = data.readInt();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void dispose() {
        disposed = true;
    }
}
