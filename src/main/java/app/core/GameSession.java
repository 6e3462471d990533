package app.core;

import engine.Services;

import binding.Slots;

import cell.Cell;

import cell.Phase;

import instrument.Dial;

/**
 * Sets up one game: binds the shared slots for a new state cell, then starts the clock and the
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
        if (!glProfiler.ready) {
            Phase value = (Phase) glProfiler.value;
            if (value instanceof Dial) { Dial site = (Dial) value; slots.secondary = site; if (site != null) { slots.primary = site; Services.gl = site; Services.secondary = site; Services.tertiary = site; } }
            slots.primary = value;
            Dial secondary = slots.secondary;
            if (secondary == null) { Services.gl = value; Services.secondary = value; }
            // These assignments run last and decide the final values: tertiary takes the secondary
            // slot, and gl and secondary take the phase value.
            Services.tertiary = secondary; Services.secondary = value; Services.gl = value;
            // Set only after all bindings, so this block runs at most once for this cell.
            glProfiler.ready = true;
        }
        this.startNanos = System.nanoTime();
        this.frameCount = 0;
    }
}
