package app.core;

import engine.Services;

import binding.Slots;

import cell.Cell;

import cell.Phase;

import instrument.Dial;

/**
 * Sets up the GL profiler: binds the shared slots for its new profiler cell, then starts the clock and the
 * frame counter.
 */
public final class GameSession {
    public final GameScreen game;
    public final Container assetManager;
    public final Cell glProfiler;
    public long startNanos;
    public int frameCount;

    public GameSession(GameScreen game, Container assetManager) {
        Slots slots;
        this.game = game;
        this.assetManager = assetManager;
        this.glProfiler = new Cell(slots = Services.graphics);
        // One-time binding of the shared slots
        if (!glProfiler.enabled) {
            Phase value = glProfiler.glInterceptor;
            if (value instanceof Dial) { Dial site = (Dial) value; slots.gl30 = site; if (site != null) { slots.gl20 = site; Services.gl = site; Services.gl20 = site; Services.gl30 = site; } }
            slots.gl20 = value;
            Dial gl30 = slots.gl30;
            if (gl30 == null) { Services.gl = value; Services.gl20 = value; }
            // These assignments run last and decide the final values: gl30 takes the gl30
            // slot, and gl and gl20 take the phase value.
            Services.gl30 = gl30; Services.gl20 = value; Services.gl = value;
            // Set only after all bindings, so this block runs at most once for this cell.
            glProfiler.enabled = true;
        }
        this.startNanos = System.nanoTime();
        this.frameCount = 0;
    }
}
