package app.tutorial;

import app.board.PieceRenderer;
import app.game.GamePhase;
import app.game.piece.Piece;
import util.PieceKinds;

/**
 * Draws the piece body and overlay, then a marker chosen by PieceKinds.ordinal(pieceType).
 */
public final class PieceIcon extends R.H_2 {

    public final PieceRenderer renderer;
    public final int pieceType;
    public Piece piece;

    public PieceIcon(PieceRenderer renderer, Piece piece, int pieceType) {
        this.piece = piece;
        this.renderer = renderer;
        this.pieceType = pieceType;
    }

    @Override
    public final void p(y.l_2 batch, float parentAlpha) {
        final Piece x = this.piece;
        // The renderer takes ints, so fractions are dropped: 10.9 becomes 10.
        final int cx = (int) i;
        final int cy = (int) j;
        // Size is taken from l alone.
        final int size = (int) l;
        renderer.drawBody(batch, x, cx, cy, size, true, false,
                1f, 0f);
        renderer.drawOverlay(batch, x, cx, cy, size,
                1f, 0f);

        // A value of 3 draws the plain marker, 2 the ACTION phase marker and 1 the SWITCH phase
        // marker. Any other value draws no marker.
        switch (PieceKinds.ordinal(pieceType)) {
            case 3:
                renderer.drawMarker(batch, (int) i, (int) j, (int) l,
                        1f);
                break;
            case 2:
                renderer.drawPhaseMarker(batch, piece, GamePhase.ACTION,
                        (int) i, (int) j, (int) l);
                break;
            case 1:
                renderer.drawPhaseMarker(batch, piece, GamePhase.SWITCH, (int) i,
                        (int) j, (int) l);
                break;
        }
    }
}
