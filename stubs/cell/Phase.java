// Stands in for the engine's GL20: draws nothing, records the clear colour and viewport.
package cell;

public class Phase {
    public float clearR, clearG, clearB;
    public int clears;
    public int viewportX, viewportY, viewportWidth, viewportHeight;

    /**
     * This takes no alpha, unlike glClearColor, which takes one.
     */
    public void clearColor(float r, float g, float b) {
        clearR = r;
        clearG = g;
        clearB = b;
    }

    public void clear() {
        clears++;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }
}
