/*
 * Animates two pieces trading squares in a short slide. update draws the piece from secondSquare
 * gliding toward firstSquare under a tinted glow, and the first piece gliding the other way under
 * a gold frame; both pieces are read from previousBoard. The per-square render methods skip those
 * two squares so the moving copies are not drawn twice, and renderOverlay tints every other square
 * it is handed with the switch-phase glow.
 */
package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import graphics.Color;
import app.board.PieceColors;
import app.board.PieceRenderer;
import app.core.GameScreen;
import app.game.GamePhase;
import app.game.GameState;
import app.game.piece.Piece;
import app.game.piece.Position;

public final class SwitchAnimation extends app.animation.Piece {

	public final Position firstSquare;

	public final Position secondSquare;

	public SwitchAnimation(GameState before, GameState after, Position firstSquare, Position secondSquare) {
		super(before, after, 0.2f);
		this.firstSquare = firstSquare;
		this.secondSquare = secondSquare;
	}

	@Override
	public boolean appliesTo(Position position) {
		// Marks firstSquare and every square for which previousBoard.legalMoves.contains(position, false) holds.
		return firstSquare.equals(position) || previousBoard.legalMoves.contains(position, false);
	}

	@Override
	public void update(boolean paused, Batch batch, PieceRenderer renderer, int left, int bottom, int size, boolean flipped,
					   boolean faceOtherSide) {
		int x1 = left + previousBoard.board.flipIndex(firstSquare.row, flipped) * size;
		int y1 = bottom + previousBoard.board.flipIndex(firstSquare.column, flipped) * size;
		Piece first = previousBoard.board.pieceAt(firstSquare);
		Piece second = previousBoard.board.pieceAt(secondSquare);

		GameScreen game = renderer.game;

		// The slide fraction is elapsed divided by 0.2, floored at 0.
		float alpha = Math.max(elapsed / 0.2f, 0);

		Color color = batch.color;
		float r = color.r;
		float g = color.g;
		float b = color.b;
		float a = color.a;

		Color dark = PieceColors.getPieceColor(game.preferences, GamePhase.SWITCH, null);
		// Equal rows mean the squares differ by column, which maps to the y axis, so the pieces
		// slide vertically; otherwise they slide along x at the first square's y.
		if (firstSquare.row == secondSquare.row) {
			int y2 = bottom + previousBoard.board.flipIndex(secondSquare.column, flipped) * size;
			// Both pieces move by the same offset in opposite directions: with y1 200, y2 100 and
			// a fraction of 0.5, the offset is 50 and both pieces are drawn at 150.
			int offset = (int) ((y1 - y2) * alpha);

			int y = y2 + offset;
			renderer.drawPieceRotated(batch, second, x1, y, size, false, faceOtherSide);
			batch.setColor(dark.r, dark.g, dark.b, dark.a * a);
			TextureAtlas.AtlasRegion frame = game.findFrame("pieces.atlas", "glow");
			batch.draw(frame, x1, y, size, size);
			// Restoring the saved color here lets the first piece and its gold frame draw with the
			// batch's original tint.
			batch.setColor(r, g, b, a);
			int y3 = y1 - offset;
			renderer.drawPieceRotated(batch, first, x1, y3, size, false, faceOtherSide);
			frame = game.findFrame("pieces.atlas", "selected_gold");
			batch.draw(frame, x1, y3, size, size);
		} else {
			int x2 = left + previousBoard.board.flipIndex(secondSquare.row, flipped) * size;
			int offset = (int) ((x1 - x2) * alpha);

			int x = x2 + offset;
			renderer.drawPieceRotated(batch, second, x, y1, size, false, faceOtherSide);
			batch.setColor(dark.r, dark.g, dark.b, dark.a * a);
			TextureAtlas.AtlasRegion frame = game.findFrame("pieces.atlas", "glow");
			batch.draw(frame, x, y1, size, size);
			batch.setColor(r, g, b, a);
			int x3 = x1 - offset;
			renderer.drawPieceRotated(batch, first, x3, y1, size, false, faceOtherSide);
			frame = game.findFrame("pieces.atlas", "selected_gold");
			batch.draw(frame, x3, y1, size, size);
		}

		super.update(paused, batch, renderer, left, bottom, size, flipped, faceOtherSide);

		// The place sound plays on every call made after elapsed has reached duration.
		if (elapsed >= this.duration) {
			game.sounds.playSfx("pieceplace.wav");
		}
	}

	/**
	 * update draws the two swapping squares, so the back, front and overlay passes leave them out.
	 */
	@Override
	public void renderBack(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean closeEyes, boolean flipped) {
		if (pos.equals(firstSquare) || pos.equals(secondSquare)) {
			return;
		}
		renderer.drawPieceAt(batch, piece, x, y, size, closeEyes, flipped ? 180 : 0);
	}

	@Override
	public void renderFront(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean flipped) {
		if (pos.equals(firstSquare) || pos.equals(secondSquare)) {
			return;
		}
		renderer.drawPieceSymbol(batch, piece, x, y, size, 1, flipped ? 180 : 0);
	}

	@Override
	public void renderOverlay(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size) {
		if (pos.equals(firstSquare) || pos.equals(secondSquare)) {
			return;
		}

		Color color = batch.color;
		float r = color.r;
		float g = color.g;
		float b = color.b;
		float a = color.a;

		Color glow = PieceColors.getPieceColor(renderer.game.preferences, GamePhase.SWITCH, null);
		// The glow's alpha is the switch color's alpha times the batch's current alpha, and the
		// saved color is put back afterwards.
		batch.setColor(glow.r, glow.g, glow.b, glow.a * a);
		TextureAtlas.AtlasRegion frame = renderer.game.findFrame("pieces.atlas", "glow");
		batch.draw(frame, x, y, size, size);
		batch.setColor(r, g, b, a);
	}

	/**
	 * Describes the swap as the two positions joined by an arrow.
	 */
	@Override
	public String toString() {
		return firstSquare + " -> " + secondSquare;
	}
}
