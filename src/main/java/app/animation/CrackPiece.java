/*
 * Fades one piece out and cracks it over 1.5 seconds. update advances the clock and turns it into
 * a fading factor. Each of the three render hooks multiplies the batch alpha by that factor,
 * draws, then puts the alpha back. Only the square given at construction is matched. The piece
 * drawn is the one read from the new state at that square, not the tile passed to the hooks.
 */
package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import app.game.GameState;
import graphics.Color;
import app.game.piece.Position;
import app.board.PieceRenderer;
import util.Easing;

public final class CrackPiece extends Piece {

    public static final Easing.Interpolator easing = Easing.smooth;

    public final Position position;
    public final app.game.piece.Piece tile;

    public float scale = 1;

    public CrackPiece(GameState from, GameState to, Position square) {
        super(from, to, 1.5f);
        position = square;
        // Captured once here; every render hook draws this tile and ignores its tile argument.
        tile = to.board.pieceAt(square);
    }

    @Override
    public final boolean appliesTo(Position square) {
        return position.equals(square);
    }

    @Override
    public final void update(boolean paused, Batch batch, PieceRenderer renderer, int x, int y, int tileSize, boolean turned, boolean faceOtherSide) {
        super.update(paused, batch, renderer, x, y, tileSize, turned, faceOtherSide);
        // Runs from easing.apply(1) at elapsed 0 to easing.apply(0) once elapsed is clamped at
        // 1.5; halfway, at .75, the input is .5.
        scale = easing.apply(1 - (elapsed / 1.5f));
    }

    @Override
    public final void renderBack(Batch batch, PieceRenderer renderer, app.game.piece.Piece passedTile, Position square, int x, int y, int tileSize, boolean closeEyes, boolean turned) {
        Color color = batch.color;
        float alpha = color.a;
        batch.setColor(color.r, color.g, color.b, scale * alpha);
        renderer.drawPieceAt(batch, tile, x, y, tileSize, closeEyes, turned ? 180 : 0);
        // Restoring the saved alpha keeps the fade from leaking into whatever the batch draws
        // next.
        batch.setColor(color.r, color.g, color.b, alpha);
    }

    @Override
    public final void renderFront(Batch batch, PieceRenderer renderer, app.game.piece.Piece passedTile, Position square, int x, int y, int tileSize, boolean turned) {
        Color color = batch.color;
        float alpha = color.a;
        batch.setColor(color.r, color.g, color.b, scale * alpha);
        renderer.drawPieceSymbol(batch, tile, x, y, tileSize, 1, turned ? 180 : 0);
        batch.setColor(color.r, color.g, color.b, alpha);
    }

    @Override
    public final void renderOverlay(Batch batch, PieceRenderer renderer, app.game.piece.Piece passedTile, Position square, int x, int y, int tileSize) {
        Color color = batch.color;
        float alpha = color.a;
        batch.setColor(color.r, color.g, color.b, scale * alpha);
        // The cracks frame covers the whole square and fades with the same factor.
        TextureAtlas.AtlasRegion region = renderer.game.findFrame("pieces.atlas", "cracks");
        batch.draw(region, x, y, tileSize, tileSize);
        batch.setColor(color.r, color.g, color.b, alpha);
    }
}
