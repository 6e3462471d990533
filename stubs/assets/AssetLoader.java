// Stands in for the engine's AssetManager: a queue loaded one asset per update(), with reference counts.
package assets;

import app.gfx.texture.Texture;
import audio.Music;
import audio.SoundEffect;
import engine.TextureAtlas;
import loader.BundleLoader;
import render.Typeface;
import util.PositionSet;
import util.StringBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class AssetLoader {
    public final Cache cache = new Cache();
    // Loading steps of the asset in progress (each asset here loads in one step, so it stays empty between updates).
    public final PositionSet<Queued> tasks = new PositionSet<>();
    public final ArrayList<Queued> queue = new ArrayList<>();
    public final HashMap<String, Ref> refs = new HashMap<>();
    public int toLoad;
    public int loaded;
    public int peakTasks;

    public static class Queued {
        public final String path;
        public final Class type;
        public final Object param;
        public int count = 1;

        Queued(String path, Class type, Object param) {
            this.path = path;
            this.type = type;
            this.param = param;
        }
    }

    public static class Ref {
        public final Class type;
        public final Object asset;
        public int refCount = 1;
        public final List<String> dependencies = new ArrayList<>();

        Ref(Class type, Object asset) {
            this.type = type;
            this.asset = asset;
        }
    }

    // Loaded assets by type, then by path.
    public static class Cache {
        public final HashMap<Class, ObjectMap<String, Object>> byType = new HashMap<>();

        public ObjectMap<String, Object> find(Class type) {
            return byType.get(type);
        }
    }

    // Opens a file under the app's assets (through the activity's AssetManager when there is one).
    public static InputStream open(String path) throws IOException {
        if (engine.Services.app != null) return engine.Services.app.getAssets().open(path);
        return new FileInputStream(new File("src/main/assets", path));
    }

    public synchronized void load(Class type, String path) {
        load(path, type, null);
    }

    public synchronized void load(String path, Class type, Object param) {
        Ref ref = refs.get(path);
        if (ref != null) {
            if (ref.type != type) throw new GdxRuntimeException("Asset with name '" + path + "' already loaded, but has different type (" + ref.type.getSimpleName() + ")");
            // An asset that is already loaded gets its count raised at once; libGDX AssetManager
            // queues it again and raises the count when the queue reaches it.
            ref.refCount++;
            return;
        }
        for (Queued queued : queue) {
            if (queued.path.equals(path)) {
                if (queued.type != type) throw new GdxRuntimeException("Asset with name '" + path + "' already in the queue, but has different type (" + queued.type.getSimpleName() + ")");
                // A repeat of a queued path is merged into one entry with a count, while libGDX
                // keeps each load as its own queue entry.
                queued.count++;
                return;
            }
        }
        queue.add(new Queued(path, type, param));
        toLoad++;
    }

    // Loads the next queued asset; true once everything queued is loaded.
    public synchronized boolean update() {
        if (!queue.isEmpty()) {
            // The whole asset loads in this one call; libGDX AssetManager hands it to a loader
            // task that may run asynchronously over several updates.
            Queued next = queue.remove(0);
            Ref existing = refs.get(next.path);
            if (existing != null) {
                // Loaded meanwhile as another asset's dependency.
                existing.refCount += next.count;
                loaded++;
                return finishIfDone();
            }
            Ref ref = new Ref(next.type, null);
            Object asset;
            try {
                asset = create(next, ref);
            } catch (IOException | RuntimeException e) {
                throw new GdxRuntimeException("Couldn't load dependencies of asset: " + next.path, e);
            }
            Ref done = new Ref(next.type, asset);
            done.refCount = next.count;
            done.dependencies.addAll(ref.dependencies);
            put(next.path, done);
            loaded++;
        }
        return finishIfDone();
    }

    boolean finishIfDone() {
        if (queue.isEmpty()) {
            // The counters clear as soon as the queue empties; libGDX AssetManager clears them
            // only when a load arrives at an empty queue.
            toLoad = 0;
            loaded = 0;
            peakTasks = 0;
            return true;
        }
        return false;
    }

    public synchronized boolean isLoaded(String path) {
        return refs.containsKey(path);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type, String path) {
        Ref ref = refs.get(path);
        if (ref == null || !type.isInstance(ref.asset)) throw new GdxRuntimeException("Asset not loaded: " + path);
        return (T) ref.asset;
    }

    public synchronized void unload(String path) {
        for (int i = 0; i < queue.size(); i++) {
            Queued queued = queue.get(i);
            if (queued.path.equals(path)) {
                if (--queued.count <= 0) {
                    queue.remove(i);
                    toLoad--;
                }
                return;
            }
        }
        Ref ref = refs.get(path);
        if (ref == null) throw new GdxRuntimeException("Asset not loaded: " + path);
        if (--ref.refCount > 0) return;
        refs.remove(path);
        ObjectMap<String, Object> byPath = cache.find(ref.type);
        if (byPath != null) byPath.remove(path);
        dispose(ref.asset);
        for (String dependency : ref.dependencies) unload(dependency);
    }

    public synchronized int getLoadedAssets() {
        return refs.size();
    }

    void put(String path, Ref ref) {
        refs.put(path, ref);
        ObjectMap<String, Object> byPath = cache.byType.get(ref.type);
        if (byPath == null) cache.byType.put(ref.type, byPath = new ObjectMap<>());
        byPath.put(path, ref.asset);
    }

    Object create(Queued item, Ref ref) throws IOException {
        String path = item.path;
        if (item.type == Texture.class) return new Texture(path);
        if (item.type == TextureAtlas.class) {
            List<String> pages;
            try (InputStream in = open(path)) {
                pages = TextureAtlas.pageNames(in);
            }
            String folder = path.lastIndexOf('/') >= 0 ? path.substring(0, path.lastIndexOf('/') + 1) : "";
            Texture[] textures = new Texture[pages.size()];
            for (int i = 0; i < textures.length; i++) {
                String page = folder + pages.get(i);
                Ref existing = refs.get(page);
                if (existing != null) {
                    existing.refCount++;
                } else {
                    // Page textures load right here rather than through the queue, unlike libGDX's
                    // TextureAtlasLoader, which returns them as dependencies for the manager to
                    // load first.
                    put(page, new Ref(Texture.class, new Texture(page)));
                }
                ref.dependencies.add(page);
                textures[i] = (Texture) refs.get(page).asset;
            }
            try (InputStream in = open(path)) {
                return new TextureAtlas(in, textures);
            }
        }
        if (item.type == Music.class) return new Music(path);
        if (item.type == SoundEffect.class) return new SoundEffect(path);
        if (item.type == Typeface.class) return new Typeface();
        if (item.type == StringBundle.class) {
            Locale locale = item.param instanceof BundleLoader.LocaleFactory ? ((BundleLoader.LocaleFactory) item.param).locale : Locale.getDefault();
            StringBundle bundle = new StringBundle(Locale.ROOT, properties(path + ".properties", true), null);
            if (!locale.getLanguage().isEmpty()) {
                Properties language = properties(path + "_" + locale.getLanguage() + ".properties", false);
                if (language != null) bundle = new StringBundle(new Locale(locale.getLanguage()), language, bundle);
                if (!locale.getCountry().isEmpty()) {
                    Properties country = properties(path + "_" + locale.getLanguage() + "_" + locale.getCountry() + ".properties", false);
                    if (country != null) bundle = new StringBundle(locale, country, bundle);
                }
            }
            return bundle;
        }
        throw new GdxRuntimeException("No loader for type: " + item.type.getSimpleName());
    }

    static Properties properties(String path, boolean required) throws IOException {
        InputStream in;
        try {
            in = open(path);
        } catch (IOException e) {
            if (required) throw e;
            return null;
        }
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    static void dispose(Object asset) {
        if (asset instanceof Texture) ((Texture) asset).dispose();
        else if (asset instanceof Music) ((Music) asset).dispose();
        else if (asset instanceof SoundEffect) ((SoundEffect) asset).dispose();
        else if (asset instanceof Typeface) ((Typeface) asset).dispose();
    }
}
