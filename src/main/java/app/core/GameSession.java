package app.core;

import engine.Services;

import binding.Slots;

import cell.Cell;

import cell.Phase;

import instrument.Dial;

/**
 * Sets up one game: binds the shared slots for a new state cell, then starts the clock and the
 * move counter.
 */
public final class GameSession {
    public final GameScreen game;
    public final Container assetManager;
    public final Cell state;
    public long startNanos;
    public int frameCount;

    public GameSession(GameScreen game, Container assetManager) {
        Slots slots;
        this.game = game;
        this.assetManager = assetManager;
        this.state = new Cell(slots = Services.graphics);
        // One-time binding of the shared slots
        if (!state.ready) {
            Phase v = (Phase) state.value;
            if (v instanceof Dial) { Dial site = (Dial) v; slots.secondary = site; if (site != null) { slots.primary = site; Services.gl = site; Services.secondary = site; Services.tertiary = site; } }
            slots.primary = v;
            Dial s2 = slots.secondary;
            if (s2 == null) { Services.gl = v; Services.secondary = v; }
            // These assignments run last and decide the final values: tertiary takes the secondary
            // slot, and gl and secondary take the phase value.
            Services.tertiary = s2; Services.secondary = v; Services.gl = v;
            // Set only after all bindings, so this block runs at most once for this cell.
            state.ready = true;
        }
        this.startNanos = System.nanoTime();
        this.frameCount = 0;
    }
}
