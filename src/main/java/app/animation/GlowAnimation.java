package app.animation;

import app.board.PieceColors;
import app.board.PieceRenderer;
import game.GameState;
import piece.Piece;
import app.game.piece.Position;

public final class GlowAnimation extends BoardAnimation {

	public static final M.f_2.a interpolator = M.f_2.e;

	public final GameState glowSource;

	public final boolean flipped;

	public float glowAlpha;

	public Position targetSquare;

	public Position skipSquare;

	public GlowAnimation(GameState board, GameState previousBoardState, boolean flipped) {
		super(board, previousBoardState, 0.25f);
		this.flipped = flipped;
		// When not flipped, the glow color comes from the previous state; when flipped, it comes
		// from the new one.
		glowSource = (!flipped) ? previousBoardState : board;
	}

	public GlowAnimation(GameState board, GameState previousBoardState, Position targetSquare) {
		// Always flipped, so this glow fades out and takes its color from board.
		this(board, previousBoardState, true);
		this.targetSquare = targetSquare;
	}

	@Override
	public boolean appliesTo(Position p) {
		// Uses the opposite state from glowSource: previous when flipped, new otherwise.
		GameState b = (flipped) ? previousBoard : newBoard;
		return p.equals(b.selected) || b.legalMoves.d(p, false);
	}

	@Override
	public void renderBack(y.l_2 batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean warmPalette, boolean flipped) {
		// An exhausted piece is not drawn at all.
		if (getPiece(piece, pos).isExhausted()) {
			return;
		}
		renderer.drawPieceAt(batch, getPiece(piece, pos), x, y, size, warmPalette, flipped ? 180 : 0);
	}

	@Override
	public void renderFront(y.l_2 batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean warmPalette) {
		if (getPiece(piece, pos).isExhausted()) {
			return;
		}
		renderer.drawPieceSymbol(batch, getPiece(piece, pos), x, y, size, 1, warmPalette ? 180 : 0);
	}

	@Override
	public void renderOverlay(y.l_2 batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size) {
		if (needsRedraw) {
			// Computed once per needsRedraw and shared by every square in the pass. When flipped,
			// the fraction runs from 1 down to 0.
			float alpha = elapsed / duration;
			if (flipped) {
				alpha = 1 - alpha;
			}
			glowAlpha = interpolator.a(alpha);
			needsRedraw = false;
		}

		if (pos.equals(skipSquare)) {
			return;
		}

		GameState b = glowSource;
		// The gold frame goes on targetSquare when it is set, otherwise on the source state's
		// selection.
		Position tile = (targetSquare == null) ? b.selected : targetSquare;

		x.a_2 color = batch.o;
		float r = color.a;
		float g = color.b;
		float a = color.c;
		// All four components are saved here and handed back to batch.A after the frame is drawn.
		float b2 = color.d;

		y.m_2.a_2 frame;
		if (pos.equals(tile)) {
			frame = renderer.atlas.findFrame("pieces.atlas", "selected_gold");
			batch.A(1, 1, 1, glowAlpha * b2);
		} else {
			frame = renderer.atlas.findFrame("pieces.atlas", "glow");
			x.a_2 c = PieceColors.getStateColor(renderer.atlas.cameraManager, b);
			batch.A(c.a, c.b, c.c, glowAlpha * b2);
		}

		batch.p(frame, x, y, size, size);
		batch.A(r, g, a, b2);
	}

	/**
	 * With a targetSquare, the new board's piece at pos replaces the one passed in.
	 */
	public Piece getPiece(Piece piece, Position pos) {
		return targetSquare != null ? newBoard.positions.getPiece(pos) : piece;
	}
}
