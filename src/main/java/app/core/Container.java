/*
 * Extends the asset loader with a per-atlas cache of looked-up regions and with a font builder.
 * update and unload keep the cache's keys in step with the loaded atlases. update adds an empty
 * map for each atlas in refs that has none yet, and unload drops the map once the path has left
 * refs. Both are synchronized, so refs and the cache change under the same lock.
 */
package app.core;

import assets.AssetLoader;

import engine.TextureAtlas;
import engine.TextureAtlas.AtlasRegion;

import graphics.Color;

import render.Typeface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The game's asset manager: keeps a region cache for every loaded atlas (GameScreen.findFrame
 * fills it) and builds fonts per locale and size.
 */
public final class Container extends AssetLoader {
    /**
     * Regions looked up so far, by atlas path ("gfx/...") and region name. A map exists exactly
     * while its atlas is loaded.
     */
    public final HashMap<String, HashMap<String, AtlasRegion>> regionCache = new HashMap<>();

    @Override
    public synchronized boolean update() {
        // The base update runs before the scan, so the scan sees the references it leaves.
        boolean done = super.update();
        for (Map.Entry<String, Ref> entry : refs.entrySet()) {
            // A map that already exists is kept, so regions cached earlier survive repeated
            // updates.
            if (entry.getValue().type == TextureAtlas.class && !regionCache.containsKey(entry.getKey())) {
                regionCache.put(entry.getKey(), new HashMap<>());
            }
        }
        return done;
    }

    @Override
    public synchronized void unload(String path) {
        super.unload(path);
        // The regions of a released atlas are stale; a new load gets a fresh map.
        if (!refs.containsKey(path)) {
            regionCache.remove(path);
        }
    }

    public Typeface generateFont(Locale locale, Typeface font, Color color, int size, Color borderColor, float borderWidth, int shadowOffset) {
        // Passes an empty string for the extra characters.
        return generateFont(locale, font, color, size, borderColor, borderWidth, shadowOffset, "");
    }

    /**
     * Builds a font of the given pixel size and colour; the font it replaces is released. The
     * engine's fonts carry no glyph images, so the locale, border, shadow and extra characters
     * change nothing in the font built here.
     */
    public Typeface generateFont(Locale locale, Typeface font, Color color, int size, Color borderColor, float borderWidth, int shadowOffset, String characters) {
        // The old font is disposed before the new one is built, so callers must not use it after
        // this call.
        if (font != null) {
            font.dispose();
        }
        return new Typeface(size, color);
    }
}
