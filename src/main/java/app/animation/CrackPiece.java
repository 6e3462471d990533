package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import app.game.GameState;
import graphics.Color;
import app.game.piece.Position;
import app.board.PieceRenderer;
import util.Easing;

/**
 * Fades a piece and a crack overlay from full opacity to none over 1.5 s.
 */
public final class CrackPiece extends Piece {

    public static final Easing.Interpolator easing = Easing.SMOOTH;

    public final Position position;
    public final app.game.piece.Piece tile;

    public float scale = 1;

    public CrackPiece(GameState from, GameState to, Position position0) {
        super(from, to, 1.5f);
        position = position0;
        // The piece is taken from the target board at construction, so the tile passed to the
        // render methods is ignored.
        tile = to.board.pieceAt(position0);
    }

    @Override
    public final boolean appliesTo(Position position0) {
        return position.equals(position0);
    }

    @Override
    public final void update(boolean flipped, Batch batch, PieceRenderer tester, int x, int y, int tileSize, boolean turned, boolean faceOtherSide) {
        super.update(flipped, batch, tester, x, y, tileSize, turned, faceOtherSide);
        // The easing input runs from 1 down to 0, for example .5 at elapsed .75. The 1.5f must
        // match the constructor's duration.
        scale = easing.apply(1 - (elapsed / 1.5f));
    }

    @Override
    public final void renderBack(Batch batch, PieceRenderer tester, app.game.piece.Piece tile0, Position position0, int x, int y, int tileSize, boolean possibleMove, boolean turned) {
        // Alpha is saved before setColor so the original opacity can be restored afterwards.
        Color color = batch.color;
        float alpha = color.a;
        batch.setColor(color.r, color.g, color.b, scale * alpha);
        tester.drawPieceAt(batch, tile, x, y, tileSize, possibleMove, turned ? 180 : 0);
        batch.setColor(color.r, color.g, color.b, alpha);
    }

    @Override
    public final void renderFront(Batch batch, PieceRenderer tester, app.game.piece.Piece tile0, Position position0, int x, int y, int tileSize, boolean hovering) {
        Color color = batch.color;
        float alpha = color.a;
        batch.setColor(color.r, color.g, color.b, scale * alpha);
        tester.drawPieceSymbol(batch, tile, x, y, tileSize, 1, hovering ? 180 : 0);
        batch.setColor(color.r, color.g, color.b, alpha);
    }

    @Override
    public final void renderOverlay(Batch batch, PieceRenderer tester, app.game.piece.Piece tile0, Position position0, int x, int y, int tileSize) {
        Color color = batch.color;
        float alpha = color.a;
        batch.setColor(color.r, color.g, color.b, scale * alpha);
        TextureAtlas.AtlasRegion region = tester.game.findFrame("pieces.atlas", "cracks");
        batch.draw(region, x, y, tileSize, tileSize);
        batch.setColor(color.r, color.g, color.b, alpha);
    }
}
