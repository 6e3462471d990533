package app.core;

import base.BaseGame;

import app.crossbow.BaseConfigurator;
import online.GameSession;
import online.OnlineClient;

import screens.BaseScreen2;
import screens.BrandSplashScreen;
import screens.LoadingScreen;
import screens.LobbyScreen;

import java.util.HashMap;
import java.util.Locale;

import r.o_2;

import ui.InputEvent;
import ui.Renderer;

/**
 * Runs the per-frame loop: the startup splash, the loading screen, fades between screens and
 * optional profiler output.
 */
public final class GameScreen extends BaseGame {
    public Locale locale;
    public x.m_2 fontHandle;
    public GameAssets engine;
    public Profiler profiler;
    public GameSession audioSystem;
    public BrandSplashScreen fadeOverlay;
    public LocalizedText assets;
    public LoadingScreen introState;
    public u.m_2 cameraManager;
    public Renderer renderer;
    public o_2.b_2 stage;
    public y.l_2 spriteBatch;
    public BaseScreen2 currentState;
    public BaseScreen2 nextState;
    public boolean transitioning;
    public float stateTime;
    public float elapsed;
    public float transitionTime;
    /**
     * The switch in update matches on p.b_2.b(phase), not on phase itself.
     */
    public int phase = 1;
    public long startTime;
    public Phase timer;
    public final LocaleHandler host;

    public GameScreen(LocaleHandler gameHost) {
        host = gameHost;
    }

    public void loadSpriteSheet(String name) {
        engine.O("gfx/".concat(name));
    }

    public void loadTexture(String name) {
        engine.O("gfx/".concat(name));
    }

    public y.a_2 createSprite(y.a_2 font, x.a_2 color, int size) {
        return engine.generateFont(locale, font, color, size, x.a_2.i, 0.0f, 0);
    }

    public void renderOverlay(InputEvent input) {
        // Input is dropped while the screen is finished, until loading completes, and for the
        // first 2.0 of stateTime.
        if (!currentState.finished && engine.P() && stateTime > 2.0f) {
            currentState.onInput(input);
        }
    }

    public void drawFade(float opacity) {
        // The opacity goes through M.g_2.a with bounds 0 and 1, because fade callers can pass more
        // than 1. For example, 0.3 / 0.25 = 1.2 on the last fade frame.
        spriteBatch.A(0.0f, 0.0f, 0.0f, M.g_2.a(opacity, 0.0f, 1.0f));
        spriteBatch.i(fontHandle, 0.0f, 0.0f, y.i_2.b.b, y.i_2.b.c);
        spriteBatch.A(1.0f, 1.0f, 1.0f, 1.0f);
    }

    // Looks a named region up in the atlas once and caches the result, including misses
    public y.m_2.a_2 findFrame(String atlas, String key) {
        GameAssets assetSource = engine;
        String path = androidx.fragment.app.c_2.b("gfx/", atlas);
        HashMap<String, HashMap<String, y.m_2.a_2>> cache = assetSource.regionCache;
        HashMap<String, y.m_2.a_2> regions = cache.get(path);
        y.m_2.a_2 region;
        // A miss is stored as null, so later calls for the same key return null without scanning
        // the atlas again.
        if (!regions.containsKey(key)) {
            T.a_2 atlasRegions = ((y.m_2) assetSource.j(y.m_2.class, path)).b;
            int count = atlasRegions.b;
            int index = 0;
            while (true) {
                if (index >= count) {
                    region = null;
                    break;
                }
                // The scan is linear and returns the first region whose name matches.
                if (((y.m_2.a_2) atlasRegions.get(index)).i.equals(key)) {
                    region = (y.m_2.a_2) atlasRegions.get(index);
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

    public x.m_2 getTexture(String name) {
        return (x.m_2) engine.j(x.m_2.class, new StringBuilder().append("gfx/").append(name).toString());
    }

    public void unloadAtlas(String name) {
        engine.J(y.m_2.class, "gfx/".concat(name));
    }

    public void loadAtlas(String name) {
        engine.K("gfx/".concat(name), x.m_2.class, stage);
    }

    public void update() {
        float loadProgress;
        y.i_2.g.j(0.0f, 0.0f, 0.0f);
        y.i_2.g.y();

        // Casting host to PlatformBase throws ClassCastException if the handler is any other type.
        if (((PlatformBase) host).modes.contains(RuntimeMode.PROFILE)) {
            profiler.moveCount++;
            // Once a second, the counters are divided by the frames counted, then reset. Integer
            // division truncates: 6050 draw calls over 60 frames logs 100.
            if (System.nanoTime() - profiler.startNanos > 1000000000L) {
                y.i_2.a.f("Profiler", new StringBuilder().append("Loaded assets: ").append(profiler.services.u()).toString());
                y.i_2.a.f("Profiler", new StringBuilder().append("FPS: ").append(y.i_2.b.n).toString());
                y.i_2.a.f("Profiler", new StringBuilder().append("Binds: ").append(((K.d_2) profiler.state.b).a / profiler.moveCount).toString());
                y.i_2.a.f("Profiler", new StringBuilder().append("Draw calls: ").append(((K.d_2) profiler.state.b).b / profiler.moveCount).toString());
                y.i_2.a.f("Profiler", new StringBuilder().append("Shader switches: ").append(((K.d_2) profiler.state.b).c / profiler.moveCount).toString());
                y.i_2.a.f("Profiler", new StringBuilder().append("Max sprites: ").append(profiler.rules.spriteBatch.q).toString());
                K.d_2 counters = (K.d_2) profiler.state.b;
                counters.a = 0;
                counters.b = 0;
                counters.c = 0;
                counters.d.reset();
                profiler.moveCount = 0;
                profiler.startNanos = System.nanoTime();
            }
        }

        // No drawing happens while either dimension is below 10, and stateTime and the transition
        // timers do not advance.
        if (y.i_2.b.b < 10 || y.i_2.b.c < 10) {
            return;
        }

        boolean loaded = engine.P();
        spriteBatch.d();

        // The splash stays up for at least two seconds and until loading has finished
        if (transitioning && (stateTime < 2.0f || !loaded)) {
            stateTime += y.i_2.b.k;
            fadeOverlay.render(spriteBatch);
            spriteBatch.u();
            return;
        }

        // This runs once, on the first frame after the splash condition clears: the first screen
        // is shown before the overlay is disposed.
        if (transitioning) {
            currentState.onShow();
            fadeOverlay.dispose();
            transitioning = false;
        }

        if (currentState == introState) {
            y.l_2 batch = spriteBatch;
            q.c_2 progressSource = engine;
            // Overall loading progress of the asset manager, clamped to 1
            synchronized (progressSource) {
                int toLoad = progressSource.j;
                if (toLoad == 0) {
                    loadProgress = 1.0f;
                } else {
                    float loaded2 = progressSource.i;
                    int totalLoaded = progressSource.k;
                    // The partial progress of the current item counts only when k is positive,
                    // which avoids dividing by zero. With j=4, i=1, k=10 and h_2.b=5, progress is
                    // (1 + 0.5) / 4 = 0.375.
                    loadProgress = Math.min(1.0f, (totalLoaded > 0 ? loaded2 + (float) (totalLoaded - progressSource.h_2.b) / totalLoaded : loaded2) / toLoad);
                }
            }
            ((LoadingScreen) introState).drawProgress(batch, loadProgress);
            // elapsed counts only time spent on the loading screen. The waiting case needs it
            // above 1.0 before it leaves.
            elapsed += y.i_2.b.k;
        } else {
            currentState.render(spriteBatch);
        }

        // Screen change: fade out, swap screens, fade in, then wait for loading if needed
        switch (p.b_2.b(phase)) {
            case 1:
                transitionTime += y.i_2.b.k;
                // The frame that crosses 0.25 still draws with a ratio of 1 or more. The clamp in
                // drawFade keeps that in range.
                if (transitionTime >= 0.25f) phase = 3;
                drawFade(transitionTime / 0.25f);
                break;
            case 2:
                transitionTime = 0.0f;
                if (currentState != introState) {
                    // The loading screen is reused, so it is never disposed here.
                    currentState.dispose();
                }
                if (loaded) {
                    currentState = nextState;
                    nextState = null;
                    elapsed = 0.0f;
                    currentState.onResize(y.i_2.b.b, y.i_2.b.c);
                    currentState.onShow();
                } else {
                    // nextState is kept, so a later pass through this case can switch to it once
                    // loading finishes.
                    currentState = introState;
                }
                phase = 4;
                drawFade(1.0f);
                break;
            case 3:
                transitionTime += y.i_2.b.k;
                if (transitionTime >= 0.25f) phase = 5;
                drawFade(1.0f - transitionTime / 0.25f);
                break;
            case 4:
                transitionTime = 0.0f;
                if (currentState != introState) phase = 1;
                else if (loaded && elapsed > 1.0f) phase = 2;
                break;
        }
        spriteBatch.u();
    }

    public void applyPendingRequest() {
        PlatformBase host2 = (PlatformBase) host;
        Long requestedId = host2.lastId;
        // The request is cleared before it is acted on, so each request is handled at most once.
        host2.lastId = null;
        if (requestedId == null) return;
        audioSystem.reset();
        // A zero id resets the session without setting a player id.
        if (requestedId != 0L) {
            audioSystem.playerId.set(requestedId);
        }
        // This avoids stacking a second lobby on top of an existing one.
        if (!(currentState instanceof LobbyScreen)) {
            changeState(new LobbyScreen(this));
        }
    }

    public void changeState(BaseScreen2 nextState2) {
        this.nextState = nextState2;
        // Marking the screen finished makes renderOverlay stop passing it input during the fade.
        currentState.markFinished();
        GameSession session = audioSystem;
        // Only a non-overlay screen stops and detaches the online client. An overlay keeps the
        // connection.
        if (!nextState2.isOverlay()) {
            OnlineClient conn = session.client;
            if (conn != null) {
                conn.running = false;
                session.client = null;
                session.state = 5;
            }
        }
        // This starts the transition from a zero timer, even if a fade was already in progress.
        phase = 2;
        transitionTime = 0.0f;
    }

    public final class SessionLengthEvent extends BaseConfigurator {
        /**
         * Computed once when the event is constructed, in whole seconds truncated: 90,500 ms gives
         * 90.
         */
        public final long sessionLength = (System.currentTimeMillis() - startTime) / 1000L;

        @Override
        public final void populate(T.m_2 jsonSerial) {
            jsonSerial.r(sessionLength, "sessionLengthSeconds");
        }
    }
}
