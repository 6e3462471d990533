package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import graphics.Color;
import util.Easing;
import app.board.PieceColors;
import app.board.PieceRenderer;
import app.game.GameState;
import app.game.piece.Piece;
import app.game.piece.Position;

public final class GlowAnimation extends app.animation.Piece {

	public static final Easing.Interpolator interpolator = Easing.GLOW;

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
		return p.equals(b.selected) || b.legalMoves.contains(p, false);
	}

	@Override
	public void renderBack(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean warmPalette, boolean flipped) {
		// An exhausted piece is not drawn at all.
		if (getPiece(piece, pos).isExhausted()) {
			return;
		}
		renderer.drawPieceAt(batch, getPiece(piece, pos), x, y, size, warmPalette, flipped ? 180 : 0);
	}

	@Override
	public void renderFront(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean warmPalette) {
		if (getPiece(piece, pos).isExhausted()) {
			return;
		}
		renderer.drawPieceSymbol(batch, getPiece(piece, pos), x, y, size, 1, warmPalette ? 180 : 0);
	}

	@Override
	public void renderOverlay(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size) {
		if (needsRedraw) {
			// Computed once per needsRedraw and shared by every square in the pass. When flipped,
			// the fraction runs from 1 down to 0.
			float alpha = elapsed / duration;
			if (flipped) {
				alpha = 1 - alpha;
			}
			glowAlpha = interpolator.apply(alpha);
			needsRedraw = false;
		}

		if (pos.equals(skipSquare)) {
			return;
		}

		GameState b = glowSource;
		// The gold frame goes on targetSquare when it is set, otherwise on the source state's
		// selection.
		Position tile = (targetSquare == null) ? b.selected : targetSquare;

		Color color = batch.color;
		float r = color.r;
		float g = color.g;
		float a = color.b;
		// All four components are saved here and handed back to batch.A after the frame is drawn.
		float b2 = color.a;

		TextureAtlas.AtlasRegion frame;
		if (pos.equals(tile)) {
			frame = renderer.atlas.findFrame("pieces.atlas", "selected_gold");
			batch.setColor(1, 1, 1, glowAlpha * b2);
		} else {
			frame = renderer.atlas.findFrame("pieces.atlas", "glow");
			Color c = PieceColors.getStateColor(renderer.atlas.preferences, b);
			batch.setColor(c.r, c.g, c.b, glowAlpha * b2);
		}

		batch.draw(frame, x, y, size, size);
		batch.setColor(r, g, a, b2);
	}

	/**
	 * With a targetSquare, the new board's piece at pos replaces the one passed in.
	 */
	public Piece getPiece(Piece piece, Position pos) {
		return targetSquare != null ? newBoard.board.pieceAt(pos) : piece;
	}
}
