// Stands in for the engine's Pixmap: keeps its size and the colour it was filled with.
package graphics;

public class Pixmap {
    public final int width;
    public final int height;
    public final int format;
    public final Handle handle = new Handle();
    public int colorValue;
    public boolean disposed;

    public Pixmap(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setColor(Color color) {
        colorValue = color.toRgba8888();
    }

    public void dispose() {
        disposed = true;
    }

    public static class Handle {
        public int fillColor;

        public void fill(int color) {
            fillColor = color;
        }
    }
}
