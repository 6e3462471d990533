// Stands in for the engine's BitmapFont: no glyphs, measures text with a fixed advance per character.
package render;

import app.render.FontCache;
import graphics.Color;

public class Typeface {
    public final int size;
    public final Color color = new Color(1f, 1f, 1f, 1f);
    public final float advance;
    public final float lineHeight;
    public final float capHeight;
    public final FontCache cache;
    public boolean disposed;

    public Typeface() {
        this(16);
    }

    public Typeface(int size) {
        this.size = Math.max(1, size);
        this.advance = this.size * 0.55f;
        this.lineHeight = this.size * 1.2f;
        this.capHeight = this.size * 0.7f;
        this.cache = new FontCache(this);
    }

    public Typeface(int size, Color color) {
        this(size);
        if (color != null) this.color.set(color);
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getCapHeight() {
        return capHeight;
    }

    // Width of text[start, end): whitespace and glyphs take one advance each.
    public float measure(CharSequence text, int start, int end) {
        int count = 0;
        for (int i = start; i < end; i++) if (text.charAt(i) != '\n' && text.charAt(i) != '\r') count++;
        return count * advance;
    }

    public void dispose() {
        // Only sets the flag, whereas libGDX's BitmapFont disposes the page textures it owns.
        disposed = true;
    }
}
