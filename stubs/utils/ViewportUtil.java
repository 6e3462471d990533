// Stands in for the engine's HdpiUtils: sets the GL viewport.
package utils;

/**
 * Viewport x always 0.
 */
public class ViewportUtil {
    public static void setViewport(int y, int width, int height) {
        engine.Services.gl.setViewport(0, y, width, height);
    }
}
