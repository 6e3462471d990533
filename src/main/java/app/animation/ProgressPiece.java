/*
 * Two-phase highlight between a source square and a target square. update advances the clock and
 * turns rising off once elapsed reaches threshold. The back and front hooks draw the passed piece
 * while rising and the new state's piece at that square afterwards. renderGlow draws a frame on
 * each matched square and returns a progress value. renderOverlay reuses that value to tint an
 * extra overlay on the target square with the state colour.
 */
package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import app.game.GameState;
import graphics.Color;
import app.game.piece.Position;
import app.board.PieceColors;
import app.board.PieceRenderer;

/**
 * Rises for riseDuration, then fades for fadeDuration. The total duration is their sum, for example .5 +
 * .7 = 1.2.
 */
public abstract class ProgressPiece extends Piece {

    /**
     * Source square, drawn with the selected_gold frame and never tinted.
     */
    public final Position goldTile;
    /**
     * Target square: it alone gets the overlay frame, and the fade in renderGlow applies only to
     * it, since the source square keeps the batch colour.
     */
    public final Position glowTile;
    public final float threshold;
    public final float fadeRange;

    public boolean rising;

    public ProgressPiece(GameState from, GameState to, Position fromSquare, Position toSquare, float riseDuration, float fadeDuration) {
        super(from, to, riseDuration + fadeDuration);
        goldTile = fromSquare;
        glowTile = toSquare;
        threshold = riseDuration;
        fadeRange = fadeDuration;
        rising = true;
    }

    @Override
    public final boolean appliesTo(Position position) {
        // Matches the source square plus every square in the previous state's legal moves, so the
        // hooks run on all of them.
        return goldTile.equals(position) || previousBoard.legalMoves.contains(position, false);
    }

    @Override
    public void update(boolean paused, Batch batch, PieceRenderer renderer, int x, int y, int tileSize, boolean turned, boolean faceOtherSide) {
        super.update(paused, batch, renderer, x, y, tileSize, turned, faceOtherSide);
        // At elapsed exactly equal to threshold the fade phase has already begun.
        rising = elapsed < threshold;
    }

    @Override
    public void renderBack(Batch batch, PieceRenderer renderer, app.game.piece.Piece tile, Position position, int x, int y, int tileSize, boolean closeEyes, boolean turned) {
        // The switch from the old piece to the new state's piece happens at the phase change.
        renderer.drawPieceAt(batch, rising ? tile : newBoard.board.pieceAt(position), x, y, tileSize, closeEyes, turned ? 180 : 0);
    }

    @Override
    public void renderFront(Batch batch, PieceRenderer renderer, app.game.piece.Piece tile, Position position, int x, int y, int tileSize, boolean turned) {
        renderer.drawPieceSymbol(batch, rising ? tile : newBoard.board.pieceAt(position), x, y, tileSize, 1, turned ? 180 : 0);
    }

    @Override
    public void renderOverlay(Batch batch, PieceRenderer renderer, app.game.piece.Piece tile, Position position, int x, int y, int tileSize) {
        if (position.equals(glowTile)) {
            float progress = renderGlow(batch, renderer, position, x, y, tileSize);
            TextureAtlas.AtlasRegion region = renderer.game.findFrame("pieces.atlas", "overlay");
            Color color = PieceColors.getStateColor(renderer.game.preferences, previousBoard);
            Color originalColor = batch.color;
            float red = originalColor.r;
            float green = originalColor.g;
            float blue = originalColor.b;
            float alpha = originalColor.a;
            // With progress .5 and a batch alpha of 1, the overlay is drawn at .35 opacity.
            batch.setColor(color.r, color.g, color.b, progress * alpha * .7f);
            batch.draw(region, x, y, tileSize, tileSize);
            batch.setColor(red, green, blue, alpha);
        }
        else renderGlow(batch, renderer, position, x, y, tileSize);
    }

    /** Draws the glow for the given square and returns the current progress. */
    public final float renderGlow(Batch batch, PieceRenderer renderer, Position position, int x, int y, int tileSize) {
        TextureAtlas.AtlasRegion region = renderer.game.findFrame("pieces.atlas", position.equals(goldTile) ? "selected_gold" : "glow");
        Color color = PieceColors.getStateColor(renderer.game.preferences, previousBoard);
        Color originalColor = batch.color;
        float red = originalColor.r;
        float green = originalColor.g;
        float blue = originalColor.b;
        float alpha = originalColor.a;
        // With threshold .5 and fadeRange .7: elapsed .25 gives .5, .85 gives .5, and 1.2 gives 0.
        // The clamped elapsed keeps progress at 0 or above.
        float progress = rising ? elapsed / threshold : (1 - (elapsed - threshold) / fadeRange);
        boolean fading = !rising && (position.equals(goldTile) || position.equals(glowTile));
        // The source square keeps the batch colour. Other squares take the state colour at full
        // opacity, except the target, which fades with progress once rising ends.
        if (!position.equals(goldTile)) batch.setColor(color.r, color.g, color.b, fading ? progress * alpha : 1);
        batch.draw(region, x, y, tileSize, tileSize);
        batch.setColor(red, green, blue, alpha);
        return progress;
    }
}
