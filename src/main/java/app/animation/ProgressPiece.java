package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import app.game.GameState;
import graphics.Color;
import app.game.piece.Position;
import app.board.PieceColors;
import app.board.PieceRenderer;

/**
 * Rises for duration1, then fades for duration2. The total duration is their sum, for example .5 +
 * .7 = 1.2.
 */
public abstract class ProgressPiece extends Piece {

    public final Position goldTile;
    public final Position glowTile;
    public final float threshold;
    public final float fadeRange;

    public boolean rising;

    public ProgressPiece(GameState from, GameState to, Position from0, Position to0, float duration1, float duration2) {
        super(from, to, duration1 + duration2);
        goldTile = from0;
        glowTile = to0;
        threshold = duration1;
        fadeRange = duration2;
        rising = true;
    }

    @Override
    public final boolean appliesTo(Position position) {
        return goldTile.equals(position) || previousBoard.legalMoves.contains(position, false);
    }

    @Override
    public void update(boolean flipped, Batch batch, PieceRenderer tester, int x, int y, int tileSize, boolean turned, boolean faceOtherSide) {
        super.update(flipped, batch, tester, x, y, tileSize, turned, faceOtherSide);
        // Rising ends once elapsed reaches threshold.
        rising = elapsed < threshold;
    }

    @Override
    public void renderBack(Batch batch, PieceRenderer tester, app.game.piece.Piece tile, Position position, int x, int y, int tileSize, boolean possibleMove, boolean turned) {
        // While rising, the passed piece is drawn. After that, the piece from the target state is
        // drawn.
        tester.drawPieceAt(batch, rising ? tile : newBoard.board.pieceAt(position), x, y, tileSize, possibleMove, turned ? 180 : 0);
    }

    @Override
    public void renderFront(Batch batch, PieceRenderer tester, app.game.piece.Piece tile, Position position, int x, int y, int tileSize, boolean hovering) {
        tester.drawPieceSymbol(batch, rising ? tile : newBoard.board.pieceAt(position), x, y, tileSize, 1, hovering ? 180 : 0);
    }

    @Override
    public void renderOverlay(Batch batch, PieceRenderer tester, app.game.piece.Piece tile, Position position, int x, int y, int tileSize) {
        // Only the target square gets the tinted overlay, at 70% of the progress-scaled alpha.
        if (position.equals(glowTile)) {
            float p = renderGlow(batch, tester, position, x, y, tileSize);
            TextureAtlas.AtlasRegion region = tester.atlas.findFrame("pieces.atlas", "overlay");
            Color color = PieceColors.getStateColor(tester.atlas.preferences, previousBoard);
            Color originalColor = batch.color;
            float red = originalColor.r;
            float green = originalColor.g;
            float blue = originalColor.b;
            float alpha = originalColor.a;
            batch.setColor(color.r, color.g, color.b, p * alpha * .7f);
            batch.draw(region, x, y, tileSize, tileSize);
            // The batch colour is restored so later draws are unaffected.
            batch.setColor(red, green, blue, alpha);
        }
        else renderGlow(batch, tester, position, x, y, tileSize);
    }

    /** Draws the glow for the given square and returns the current progress. */
    public final float renderGlow(Batch batch, PieceRenderer tester, Position position, int x, int y, int tileSize) {
        TextureAtlas.AtlasRegion region = tester.atlas.findFrame("pieces.atlas", position.equals(goldTile) ? "selected_gold" : "glow");
        Color color = PieceColors.getStateColor(tester.atlas.preferences, previousBoard);
        Color originalColor = batch.color;
        float red = originalColor.r;
        float green = originalColor.g;
        float blue = originalColor.b;
        float alpha = originalColor.a;
        // With threshold .5 and fadeRange .7: elapsed .25 gives .5, .85 gives .5, and 1.2 gives 0.
        // The clamped elapsed keeps p at 0 or above.
        float p = rising ? elapsed / threshold : (1 - (elapsed - threshold) / fadeRange);
        boolean fading = !rising && (position.equals(goldTile) || position.equals(glowTile));
        // The gold square keeps the batch colour. Other squares are opaque unless fading.
        if (!position.equals(goldTile)) batch.setColor(color.r, color.g, color.b, fading ? p * alpha : 1);
        batch.draw(region, x, y, tileSize, tileSize);
        batch.setColor(red, green, blue, alpha);
        return p;
    }
}
