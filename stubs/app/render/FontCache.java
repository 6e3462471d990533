// Stands in for the engine's BitmapFontCache: keeps the laid-out texts and their positions, draws nothing.
package app.render;

import engine.Batch;
import graphics.Layout;
import render.Typeface;

import java.util.ArrayList;

public class FontCache {
    public final Typeface font;
    public final ArrayList<Layout> layouts = new ArrayList<>();
    public final ArrayList<float[]> positions = new ArrayList<>();

    public FontCache(Typeface font) {
        this.font = font;
    }

    public void clear() {
        layouts.clear();
        positions.clear();
    }

    public void addText(Layout layout, float x, float y) {
        layouts.add(layout);
        positions.add(new float[] {x, y});
    }

    public void draw(Batch batch) {
    }
}
