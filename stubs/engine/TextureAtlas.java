// Stands in for the engine's TextureAtlas: parses the .atlas text into named regions of its page textures.
package engine;

import app.gfx.texture.Texture;
import util.PositionSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TextureAtlas {
    public final PositionSet<AtlasRegion> regions = new PositionSet<>();
    public final PositionSet<Texture> textures = new PositionSet<>();

    public TextureAtlas() {
    }

    // Page file names in order (relative to the atlas folder).
    public static List<String> pageNames(InputStream in) throws IOException {
        List<String> pages = new ArrayList<>();
        boolean expectPage = true;
        for (String line : readLines(in)) {
            if (line.trim().isEmpty()) {
                expectPage = true;
            } else if (expectPage) {
                pages.add(line.trim());
                expectPage = false;
            }
        }
        return pages;
    }

    // Builds the regions from the atlas text, with pages[i] the texture of the i-th page.
    public TextureAtlas(InputStream in, Texture[] pages) throws IOException {
        int page = -1;
        boolean expectPage = true;
        boolean inPageHeader = false;
        AtlasRegion region = null;
        for (String raw : readLines(in)) {
            String line = raw.trim();
            if (line.isEmpty()) {
                expectPage = true;
                region = null;
                continue;
            }
            if (expectPage) {
                page++;
                // The caller supplies pages, whereas the engine's atlas loads each page file
                // itself; more pages in the text than pages.length throws
                // ArrayIndexOutOfBoundsException.
                textures.add(pages[page]);
                expectPage = false;
                inPageHeader = true;
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                inPageHeader = false;
                region = new AtlasRegion(pages[page], line);
                regions.add(region);
                continue;
            }
            if (inPageHeader || region == null) continue;
            String key = line.substring(0, colon).trim();
            String[] values = line.substring(colon + 1).split(",");
            switch (key) {
                case "xy":
                    region.x = Integer.parseInt(values[0].trim());
                    region.y = Integer.parseInt(values[1].trim());
                    break;
                case "size":
                    region.width = Integer.parseInt(values[0].trim());
                    region.height = Integer.parseInt(values[1].trim());
                    break;
                case "bounds":
                    region.x = Integer.parseInt(values[0].trim());
                    region.y = Integer.parseInt(values[1].trim());
                    region.width = Integer.parseInt(values[2].trim());
                    region.height = Integer.parseInt(values[3].trim());
                    break;
                case "index":
                    region.index = Integer.parseInt(values[0].trim());
                    break;
                // Keys such as rotate, orig, offset, split and pad are dropped here, while the
                // engine's atlas applies them, so a rotated region keeps its packed size
                // unswapped.
                default:
                    break;
            }
        }
    }

    public void dispose() {
        for (Texture texture : textures) texture.dispose();
    }

    static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) lines.add(line);
        }
        return lines;
    }

    public static class AtlasRegion extends app.render.Image {
        public String name;
        public int index = -1;

        public AtlasRegion(Texture texture, String name) {
            this.texture = texture;
            this.name = name;
        }
    }
}
