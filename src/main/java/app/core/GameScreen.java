/*
 * Runs the game's top-level loop and screen changes. create reads the locale preference, builds
 * the shared asset container, sprite batch and a white one-pixel texture, loads the splash's
 * assets before returning, and picks the first screen. Each render first applies a match request
 * taken from the platform, then update clears the frame, logs profiler counters once a second in
 * profile mode, and keeps the splash up. After the splash it draws the current screen or the
 * loading progress and steps the fade sequence. changeState only records the next screen and sets
 * phase, and the swap itself happens inside update.
 */
package app.core;

import base.BaseGame;

import app.crossbow.BaseConfigurator;
import app.crossbow.CrossbowClient;
import app.crossbow.GameSession;

import screens.BaseScreen2;
import screens.BrandSplashScreen;
import screens.LoadingScreen;
import screens.LobbyScreen;

import java.util.HashMap;
import java.util.Locale;

import loader.TextureLoader;

import app.input.InputAction;
import engine.Batch;

import action.ActionKinds;
import android.content.Context;
import app.gfx.texture.Texture;
import cell.Interceptor;
import engine.Services;
import engine.TextureAtlas;
import engine.TextureAtlas.AtlasRegion;
import graphics.Color;
import graphics.Pixmap;
import handlers.InputProcessor;
import json.JsonSerializer;
import com.badlogic.gdx.math.MathUtils;
import render.Typeface;
import screens.MainMenuScreen;
import screens.WelcomeScreen;
import storage.Preferences;
import support.Paths;
import util.PositionSet;

public final class GameScreen extends BaseGame {
    /**
     * Set in create, from the "locale" preference or the device default, and used for text and
     * font generation.
     */
    public Locale locale;
    /**
     * A one-pixel white texture that drawFade stretches over the whole screen and tints black.
     */
    public Texture whitePixel;
    public Container assetManager;
    public app.core.GameSession profiler;
    public GameSession onlineSession;
    public BrandSplashScreen splashScreen;
    public LocalizedText strings;
    public LoadingScreen loadingScreen;
    public Preferences preferences;
    public Batch renderer;
    public TextureLoader.TextureParameter textureParameter;
    public Batch spriteBatch;
    /**
     * nextState is set by changeState and moved into currentState by the swap in update, which
     * then sets it back to null.
     */
    public BaseScreen2 currentState;
    public BaseScreen2 nextState;
    /**
     * True from create until the first frame after the splash; while it is true, resize skips the
     * current screen and update draws the splash.
     */
    public boolean transitioning;
    /**
     * Seconds spent on the splash. It grows only while the splash is drawn, and handleInput also
     * requires it to be over 2.
     */
    public float stateTime;
    /**
     * Seconds spent on the loading screen; it is reset when a new screen is shown and checked
     * against 1 before leaving the loading screen.
     */
    public float elapsed;
    /**
     * Seconds into the current fade, each fade lasting 0.25 s.
     */
    public float transitionTime;
    /**
     * The switch in update matches on ActionKinds.kindOf(phase), not on phase itself.
     */
    public int phase = 1;
    /**
     * Milliseconds at create, from which SessionLengthEvent measures the session's length.
     */
    public long startTime;
    public SoundManager sounds;
    public final LocaleHandler platform;

    /**
     * Only the platform is stored here; everything else is built in create.
     */
    public GameScreen(LocaleHandler platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        preferences = new Preferences(
                Services.app.getSharedPreferences("preferences", Context.MODE_PRIVATE));
        // The locale pref is "ll" or "ll_CC" (LauncherPlatform.saveLocale); without it the
        // device's locale is used.
        String localeTag = preferences.prefs.getString("locale", null);
        if (localeTag == null) {
            locale = Locale.getDefault();
        } else {
            String[] parts = localeTag.split("_");
            // For example, "pt_BR" gives new Locale("pt", "BR"), while "de" gives new
            // Locale("de").
            locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
        assetManager = new Container();
        textureParameter = new TextureLoader.TextureParameter();
        spriteBatch = new Batch();
        // A one-pixel pixmap is filled white to build whitePixel.
        Pixmap pixmap = new Pixmap(1, 1, 7);
        pixmap.setColor(Color.WHITE);
        pixmap.handle.fill(pixmap.colorValue);
        whitePixel = new Texture(pixmap);
        pixmap.dispose();
        // The splash draws its textures from the first frame on, so they are loaded before
        // anything else is queued.
        splashScreen = new BrandSplashScreen(this, false);
        // Blocks until update reports that the queued assets have finished loading.
        while (!assetManager.update()) {
        }
        strings = new LocalizedText(locale, assetManager);
        sounds = new SoundManager(this, assetManager);
        onlineSession = new GameSession(platform);
        // The profiler exists only in PROFILE mode, and update reads it under the same check.
        if (((PlatformBase) platform).modes.contains(RuntimeMode.PROFILE)) {
            profiler = new app.core.GameSession(this, assetManager);
        }
        loadingScreen = new LoadingScreen(this);
        // The welcome screen comes first until it has been dismissed once.
        if (preferences.prefs.getBoolean("seen_welcome", false)) {
            currentState = new MainMenuScreen(this);
        } else {
            currentState = new WelcomeScreen(this, new MainMenuScreen(this));
        }
        // The splash is shown first, and startTime marks the start of the session.
        transitioning = true;
        startTime = System.currentTimeMillis();
        // Key presses and touch releases are turned into two different InputAction codes, and each
        // returns true so the event counts as handled.
        Services.input.setInputProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                handleInput(new InputAction(2));
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                handleInput(new InputAction(1));
                return true;
            }
        });
    }

    @Override
    public void resize(int width, int height) {
        splashScreen.onResize(width, height);
        loadingScreen.onResize(width, height);
        // A screen reads its assets when it is resized, so the first one waits for the end of
        // the splash, when update resizes it.
        if (!transitioning) {
            currentState.onResize(width, height);
        }
    }

    @Override
    public void render() {
        // A pending request is applied before update, so a lobby change it triggers starts its
        // fade in the same frame.
        applyPendingRequest();
        update();
    }

    /** The app goes to the background: the session's length so far is logged. */
    @Override
    public void pause() {
        onlineSession.logEvent("sessionLength", new SessionLengthEvent());
    }

    @Override
    public void dispose() {
        currentState.dispose();
        loadingScreen.dispose();
        spriteBatch.dispose();
        whitePixel.dispose();
    }

    /**
     * unloadSpriteSheet, unloadAtlas and unloadTexture all unload the same "gfx/" + name path.
     */
    public void unloadSpriteSheet(String name) {
        assetManager.unload("gfx/".concat(name));
    }

    public void loadTexture(String name) {
        assetManager.load("gfx/".concat(name), Texture.class, textureParameter);
    }

    /**
     * Fonts are generated for the active locale, so text set in a different language gets its own
     * fonts.
     */
    public Typeface createFont(Typeface font, Color color, int size) {
        return assetManager.generateFont(locale, font, color, size, Color.BLACK, 0.0f, 0);
    }

    public void handleInput(InputAction input) {
        // Input is passed on only if the screen is not finishing a change, the asset manager
        // reports all loads done, and the splash's two seconds have passed.
        if (!currentState.finished && assetManager.update() && stateTime > 2.0f) {
            currentState.onInput(input);
        }
    }

    public void drawFade(float opacity) {
        // The opacity goes through MathUtils.clamp with bounds 0 and 1, because fade callers can pass more
        // than 1. For example, 0.3 / 0.25 = 1.2 on the last fade frame.
        spriteBatch.setColor(0.0f, 0.0f, 0.0f, MathUtils.clamp(opacity, 0.0f, 1.0f));
        spriteBatch.draw(whitePixel, 0.0f, 0.0f, Services.graphics.width, Services.graphics.height);
        spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    // Looks a named region up in the atlas once and caches the result, including misses
    public AtlasRegion findFrame(String atlas, String key) {
        // The cache is keyed by the full atlas path, then by region name.
        String path = Paths.join("gfx/", atlas);
        HashMap<String, HashMap<String, AtlasRegion>> cache = assetManager.regionCache;
        HashMap<String, AtlasRegion> regions = cache.get(path);
        AtlasRegion region;
        // A miss is stored as a null value, so containsKey is true on later calls and the atlas is
        // not scanned again.
        if (!regions.containsKey(key)) {
            PositionSet atlasRegions = assetManager.get(TextureAtlas.class, path).regions;
            int count = atlasRegions.size;
            int index = 0;
            // Scans the atlas regions in order, and the first region whose name equals key is the
            // one returned.
            while (true) {
                if (index >= count) {
                    region = null;
                    break;
                }
                if (((AtlasRegion) atlasRegions.get(index)).name.equals(key)) {
                    region = (AtlasRegion) atlasRegions.get(index);
                    break;
                }
                index++;
            }
            regions.put(key, region);
            cache.put(path, regions);
            return region;
        }
        region = regions.get(key);
        return region;
    }

    public Texture getTexture(String name) {
        // Builds the same "gfx/" + name path that loadTexture uses, so a name loaded there is
        // found here.
        return assetManager.get(Texture.class, new StringBuilder().append("gfx/").append(name).toString());
    }

    public void unloadAtlas(String name) {
        assetManager.unload("gfx/".concat(name));
    }

    public void unloadTexture(String name) {
        assetManager.unload("gfx/".concat(name));
    }

    public void loadAtlas(String name) {
        assetManager.load(TextureAtlas.class, "gfx/".concat(name));
    }

    public void update() {
        float loadProgress;
        // The frame is cleared to black before the size check, so even a frame that is skipped is
        // blank.
        Services.gl.clearColor(0.0f, 0.0f, 0.0f);
        Services.gl.clear();

        // Casting platform to PlatformBase throws ClassCastException if the handler is any other type.
        if (((PlatformBase) platform).modes.contains(RuntimeMode.PROFILE)) {
            profiler.frameCount++;
            // Once more than a second has passed, each counter is divided by the frames counted;
            // for example, 120 draw calls over 60 frames log 2.
            if (System.nanoTime() - profiler.startNanos > 1000000000L) {
                Services.app.log("Profiler", new StringBuilder().append("Loaded assets: ").append(profiler.assetManager.getLoadedAssets()).toString());
                Services.app.log("Profiler", new StringBuilder().append("FPS: ").append(Services.graphics.framesPerSecond).toString());
                Services.app.log("Profiler", new StringBuilder().append("Binds: ").append(profiler.glProfiler.glInterceptor.textureBindings / profiler.frameCount).toString());
                Services.app.log("Profiler", new StringBuilder().append("Draw calls: ").append(profiler.glProfiler.glInterceptor.drawCalls / profiler.frameCount).toString());
                Services.app.log("Profiler", new StringBuilder().append("Shader switches: ").append(profiler.glProfiler.glInterceptor.shaderSwitches / profiler.frameCount).toString());
                Services.app.log("Profiler", new StringBuilder().append("Max sprites: ").append(profiler.game.spriteBatch.maxSpritesInBatch).toString());
                // The counters and the window start are reset so that the next log covers only the
                // next second.
                Interceptor counters = profiler.glProfiler.glInterceptor;
                counters.textureBindings = 0;
                counters.drawCalls = 0;
                counters.shaderSwitches = 0;
                counters.vertexCount.reset();
                profiler.frameCount = 0;
                profiler.startNanos = System.nanoTime();
            }
        }

        // While the surface is under 10 pixels on either side, nothing is drawn and the asset
        // manager is not updated.
        if (Services.graphics.width < 10 || Services.graphics.height < 10) {
            return;
        }

        // Read once per frame and used by the splash check, the screen swap and the wait on the
        // loading screen.
        boolean loaded = assetManager.update();
        spriteBatch.begin();

        // The splash stays up for at least two seconds and until loading has finished
        if (transitioning && (stateTime < 2.0f || !loaded)) {
            stateTime += Services.graphics.deltaTime;
            splashScreen.render(spriteBatch);
            spriteBatch.end();
            return;
        }

        // Runs once, on the first frame after the splash: the first screen gets the resize that
        // was held back in resize, then it is shown and the splash is disposed.
        if (transitioning) {
            currentState.onResize(Services.graphics.width, Services.graphics.height);
            currentState.onShow();
            splashScreen.dispose();
            transitioning = false;
        }

        // While the loading screen stands in for the next screen, it draws progress in place of
        // render, and elapsed measures how long it has been up.
        if (currentState == loadingScreen) {
            // Overall loading progress of the asset manager, clamped to 1
            synchronized (assetManager) {
                int toLoad = assetManager.toLoad;
                if (toLoad == 0) {
                    // With nothing queued, the bar is drawn full.
                    loadProgress = 1.0f;
                } else {
                    float loadedCount = assetManager.loaded;
                    int peakTasks = assetManager.peakTasks;
                    // The partial progress of the current item counts only when peakTasks is positive,
                    // which avoids dividing by zero. With toLoad=4, loaded=1, peakTasks=10 and tasks.size=5, progress is
                    // (1 + 0.5) / 4 = 0.375.
                    loadProgress = Math.min(1.0f, (peakTasks > 0 ? loadedCount + (float) (peakTasks - assetManager.tasks.size) / peakTasks : loadedCount) / toLoad);
                }
            }
            loadingScreen.drawProgress(spriteBatch, loadProgress);
            elapsed += Services.graphics.deltaTime;
        } else {
            currentState.render(spriteBatch);
        }

        // Screen change: fade out, swap screens, fade in, then wait for loading if needed
        switch (ActionKinds.kindOf(phase)) {
            case 1:
                // The overlay's opacity rises from 0 to 1 over 0.25 s; once the time reaches 0.25,
                // phase is set to 3.
                transitionTime += Services.graphics.deltaTime;
                if (transitionTime >= 0.25f) phase = 3;
                drawFade(transitionTime / 0.25f);
                break;
            case 2:
                // The outgoing screen is disposed unless it is the loading screen, which is reused
                // and disposed only in dispose.
                transitionTime = 0.0f;
                if (currentState != loadingScreen) {
                    currentState.dispose();
                }
                // If assets are ready, the next screen is sized and shown at once; if not, the
                // loading screen stands in and nextState is kept for later.
                if (loaded) {
                    currentState = nextState;
                    nextState = null;
                    elapsed = 0.0f;
                    currentState.onResize(Services.graphics.width, Services.graphics.height);
                    currentState.onShow();
                } else {
                    currentState = loadingScreen;
                }
                // This frame is drawn fully black while the screens change.
                phase = 4;
                drawFade(1.0f);
                break;
            case 3:
                // The overlay's opacity falls from 1 to 0 over 0.25 s, and phase is set to 5 at
                // the end.
                transitionTime += Services.graphics.deltaTime;
                if (transitionTime >= 0.25f) phase = 5;
                drawFade(1.0f - transitionTime / 0.25f);
                break;
            case 4:
                transitionTime = 0.0f;
                // On the loading screen, it waits until assets are loaded and more than a second
                // has passed, then sets phase to 2 so that the swap runs again with the kept
                // nextState.
                if (currentState != loadingScreen) phase = 1;
                else if (loaded && elapsed > 1.0f) phase = 2;
                break;
        }
        spriteBatch.end();
    }

    public void applyPendingRequest() {
        // The request is read and cleared each frame, so each request is acted on once; null means
        // that there is none.
        PlatformBase host = (PlatformBase) platform;
        Long requestedId = host.requestedMatchId;
        host.requestedMatchId = null;
        if (requestedId == null) return;
        onlineSession.reset();
        // An id of 0 only resets the session, while any other id is stored as the pending match.
        if (requestedId != 0L) {
            onlineSession.pendingMatchId.set(requestedId);
        }
        // If the lobby is already showing, it is not opened again.
        if (!(currentState instanceof LobbyScreen)) {
            changeState(new LobbyScreen(this));
        }
    }

    /**
     * The swap itself happens later, in update, when the phase sequence reaches it.
     */
    public void changeState(BaseScreen2 next) {
        this.nextState = next;
        // Marking the screen finished makes handleInput stop passing it input during the fade.
        currentState.markFinished();
        // Moving to a screen that is not an overlay stops and drops the online client and marks
        // the session offline with state 5; moving to an overlay keeps the connection.
        if (!next.isOverlay()) {
            CrossbowClient conn = onlineSession.client;
            if (conn != null) {
                conn.running = false;
                onlineSession.client = null;
                onlineSession.state = 5;
                onlineSession.online = false;
            }
        }
        // Setting phase to 2 and transitionTime to 0 makes update start the fade sequence.
        phase = 2;
        transitionTime = 0.0f;
    }

    public final class SessionLengthEvent extends BaseConfigurator {
        /**
         * Computed when the event is created, in whole seconds; for example, 125,400 ms gives 125.
         */
        public final long sessionLength = (System.currentTimeMillis() - startTime) / 1000L;

        @Override
        public final void write(JsonSerializer jsonSerial) {
            // Written under the key "sessionLengthSeconds".
            jsonSerial.write(sessionLength, "sessionLengthSeconds");
        }
    }
}
