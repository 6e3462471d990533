/*
 * Static widget that renders one Piece through a shared PieceRenderer at the widget's position.
 * piece is mutable, so the icon can show a different piece without being rebuilt.
 */
package app.tutorial;

import app.board.PieceRenderer;
import app.game.GamePhase;
import app.game.piece.Piece;
import action.ActionKinds;
import engine.Batch;
import scene.Widget;

/**
 * Draws the piece body and overlay, then a marker chosen by ActionKinds.kindOf(markerKind).
 */
public final class PieceIcon extends Widget {

    public final PieceRenderer renderer;
    public final int markerKind;
    public Piece piece;

    public PieceIcon(PieceRenderer renderer, Piece piece, int markerKind) {
        this.piece = piece;
        this.renderer = renderer;
        this.markerKind = markerKind;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        final Piece shownPiece = this.piece;
        final int cx = (int) this.x;
        // Position and size are cast to int, which drops any fractional part.
        final int cy = (int) y;
        // Size is taken from height alone.
        final int size = (int) height;
        renderer.drawPieceBody(batch, shownPiece, cx, cy, size, true, false,
                1f, 0f);
        renderer.drawPieceSymbol(batch, shownPiece, cx, cy, size,
                1f, 0f);

        // Kind 3 draws a selection frame, kind 2 the selected-piece marker for the ACTION phase,
        // and kind 1 the same marker for the SWITCH phase. Any other kind draws no marker.
        switch (ActionKinds.kindOf(markerKind)) {
            case 3:
                renderer.drawSelectionFrame(batch, (int) this.x, (int) y, (int) height,
                        1f);
                break;
            case 2:
                renderer.drawSelectedPiece(batch, piece, GamePhase.ACTION,
                        (int) this.x, (int) y, (int) height);
                break;
            case 1:
                renderer.drawSelectedPiece(batch, piece, GamePhase.SWITCH, (int) this.x,
                        (int) y, (int) height);
                break;
        }
    }
}
