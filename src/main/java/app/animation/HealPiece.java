/*
 * A progress animation that rises for .5 seconds, fades for .7 and plays a heal sound once. During
 * the fade phase update also draws four half-size heal sprites around the target square, saving
 * and restoring the batch alpha around them. The sprites are pushed apart and faded out as the
 * phase runs. The glow and the switch to the new piece come from ProgressPiece.
 */
package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import app.game.GameState;
import graphics.Color;
import app.game.piece.Position;
import app.board.PieceRenderer;
import util.Easing;

public final class HealPiece extends ProgressPiece {

    public static final Easing.Interpolator easing = Easing.smooth;

    /**
     * Latch that keeps the sound from replaying on later frames.
     */
    public boolean healPlayed;

    public HealPiece(GameState from, GameState to, Position fromSquare, Position toSquare) {
        super(from, to, fromSquare, toSquare, .5f, .7f);
    }

    @Override
    public final void update(boolean paused, Batch batch, PieceRenderer renderer, int x, int y, int tileSize, boolean turned, boolean faceOtherSide) {
        // The sound plays once on the first update, even while paused.
        if (!healPlayed) {
            renderer.game.sounds.playSfx("heal.wav");
            healPlayed = true;
        }
        super.update(paused, batch, renderer, x, y, tileSize, turned, faceOtherSide);
        // Only the fade phase draws sprites; since elapsed is clamped to duration, the final frame
        // at exactly 1.2 draws none.
        if (elapsed > .5f && elapsed < duration) {
            int halfTile = tileSize / 2;
            // With tileSize 64, halfTile is 32, so spriteX is the flipped square's edge plus 32
            // and spriteY its edge plus 16; drawing 32-wide sprites at spriteX - 16 and spriteY
            // centres each one on the square when offset is 0.
            int spriteX = x + (tileSize * previousBoard.board.flipIndex(glowTile.row, turned)) + halfTile;
            int spriteY = y + (tileSize * previousBoard.board.flipIndex(glowTile.column, turned)) + halfTile - (tileSize / 4);
            // Fade-phase progress from 0 to 1; elapsed .85 gives .5.
            float queryTime = (elapsed - .5f) / .7f;
            float offset = easing.apply(queryTime) * halfTile;
            // The offset grows to at most halfTile while opacity falls, and opacity is further
            // scaled by .7 below.
            float alpha = easing.apply(1 - queryTime);
            Color color = batch.color;
            float savedAlpha = color.a;
            batch.setColor(color.r, color.g, color.b, 0.7f * alpha);
            // four heal sprites drift outwards from the target square
            TextureAtlas.AtlasRegion region = renderer.game.findFrame("pieces.atlas", "heal");
            batch.draw(region, spriteX - (tileSize / 4), spriteY + offset, halfTile, halfTile);
            batch.draw(renderer.game.findFrame("pieces.atlas", "heal"), spriteX - (tileSize / 4), spriteY - offset, halfTile, halfTile);
            batch.draw(renderer.game.findFrame("pieces.atlas", "heal"), spriteX - (tileSize / 4) + offset, spriteY, halfTile, halfTile);
            batch.draw(renderer.game.findFrame("pieces.atlas", "heal"), spriteX - (tileSize / 4) - offset, spriteY, halfTile, halfTile);
            batch.setColor(color.r, color.g, color.b, savedAlpha);
        }
    }
}
