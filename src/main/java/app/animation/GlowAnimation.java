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

	public static final Easing.Interpolator interpolator = Easing.sine;

	public final GameState glowSource;

	public final boolean flipped;

	public float glowAlpha;

	public Position targetSquare;

	public Position skipSquare;

	public GlowAnimation(GameState before, GameState after, boolean flipped) {
		super(before, after, 0.25f);
		this.flipped = flipped;
		// When not flipped, the glow color comes from the new state; when flipped, it comes
		// from the previous one.
		glowSource = (!flipped) ? after : before;
	}

	public GlowAnimation(GameState before, GameState after, Position targetSquare) {
		// Always flipped, so this glow fades out and takes its color from before.
		this(before, after, true);
		this.targetSquare = targetSquare;
	}

	@Override
	public boolean appliesTo(Position position) {
		// Uses the same state as glowSource: previous when flipped, new otherwise.
		GameState state = (flipped) ? previousBoard : newBoard;
		return position.equals(state.selected) || state.legalMoves.contains(position, false);
	}

	@Override
	public void renderBack(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean closeEyes, boolean flipped) {
		// An exhausted piece is not drawn at all.
		if (getPiece(piece, pos).isExhausted()) {
			return;
		}
		renderer.drawPieceAt(batch, getPiece(piece, pos), x, y, size, closeEyes, flipped ? 180 : 0);
	}

	@Override
	public void renderFront(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean flipped) {
		if (getPiece(piece, pos).isExhausted()) {
			return;
		}
		renderer.drawPieceSymbol(batch, getPiece(piece, pos), x, y, size, 1, flipped ? 180 : 0);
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

		// The gold frame goes on targetSquare when it is set, otherwise on the source state's
		// selection.
		Position tile = (targetSquare == null) ? glowSource.selected : targetSquare;

		Color color = batch.color;
		float r = color.r;
		float g = color.g;
		float b = color.b;
		// All four components are saved here and handed back to batch.color after the frame is drawn.
		float a = color.a;

		TextureAtlas.AtlasRegion frame;
		if (pos.equals(tile)) {
			frame = renderer.game.findFrame("pieces.atlas", "selected_gold");
			batch.setColor(1, 1, 1, glowAlpha * a);
		} else {
			frame = renderer.game.findFrame("pieces.atlas", "glow");
			Color glowColor = PieceColors.getStateColor(renderer.game.preferences, glowSource);
			batch.setColor(glowColor.r, glowColor.g, glowColor.b, glowAlpha * a);
		}

		batch.draw(frame, x, y, size, size);
		batch.setColor(r, g, b, a);
	}

	/**
	 * With a targetSquare, the new board's piece at pos replaces the one passed in.
	 */
	public Piece getPiece(Piece piece, Position pos) {
		return targetSquare != null ? newBoard.board.pieceAt(pos) : piece;
	}
}
