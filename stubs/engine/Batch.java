// Stands in for the engine's SpriteBatch: draws no pixels, keeps its colour, matrices and state.
package engine;

import app.gfx.texture.Texture;
import app.render.Image;
import cell.Interceptor;
import com.badlogic.gdx.math.Matrix4;
import graphics.Color;

public class Batch {
    public final Color color = new Color(1f, 1f, 1f, 1f);
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 transform = new Matrix4();
    public final Matrix4 combined = new Matrix4();
    public boolean drawing;
    public int pending;
    public int renderCalls;
    public int maxSpritesInBatch;

    public Batch() {
    }

    public void begin() {
        if (drawing) throw new IllegalStateException("Batch.end must be called before begin.");
        renderCalls = 0;
        applyMatrices();
        drawing = true;
    }

    public void end() {
        if (!drawing) throw new IllegalStateException("Batch.begin must be called before end.");
        flush();
        drawing = false;
    }

    public void flush() {
        if (pending == 0) return;
        renderCalls++;
        maxSpritesInBatch = Math.max(maxSpritesInBatch, pending);
        if (engine.Services.gl instanceof Interceptor) ((Interceptor) engine.Services.gl).drawCalls++;
        pending = 0;
    }

    public void applyMatrices() {
        combined.set(projection).mul(transform);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public void setColor(Color tint) {
        color.set(tint);
    }

    /**
     * Unlike SpriteBatch, a texture change never flushes here and no buffer limit forces a flush,
     * so renderCalls rises only on flush and end, and pending can exceed the engine's batch size.
     */
    public void draw(Texture texture, float x, float y, float width, float height) {
        sprite();
    }

    public void draw(Image region, float x, float y, float width, float height) {
        sprite();
    }

    public void draw(Image region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        sprite();
    }

    void sprite() {
        if (!drawing) throw new IllegalStateException("Batch.begin must be called before draw.");
        pending++;
    }

    /**
     * Frees nothing, unlike SpriteBatch, which disposes its mesh and shader.
     */
    public void dispose() {
    }
}
