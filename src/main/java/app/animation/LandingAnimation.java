package app.animation;

import engine.Batch;
import graphics.Color;
import math.Rng;
import app.board.BoardView;
import app.board.PieceRenderer;
import app.game.GameState;
import app.game.piece.Position;
import game.side.Side;

public final class LandingAnimation extends Piece {

	public final Position square;

	public LandingAnimation(GameState board, GameState previousBoardState, Position square) {
		super(board, previousBoardState, 0.3f);
		this.square = square;
	}

	@Override
	public boolean appliesTo(Position p) {
		// == binds tighter than ^, so this is (column >= 2) XOR (previous turn is white): columns
		// 2 and up when the previous side to move is not white, columns below 2 when it is.
		return (p.column >= 2) ^ previousBoard.turn == Side.WHITE;
	}

	@Override
	public void update(boolean board, Batch batch, PieceRenderer renderer, int left, int bottom, int size, boolean flipped,
					   boolean warmPalette) {
		Side side = previousBoard.turn;

		Position[] squares = BoardView.SQUARES;
		int offset = 0;
		// Only half of ALL_POSITIONS is walked, starting at 0 or at the midpoint depending on
		// whether the first entry applies. Each loop still filters tiles by appliesTo.
		if (!appliesTo(squares[0])) {
			offset = squares.length / 2;
		}

		float backgroundAlpha = 1 - Rng.clamp(elapsed / 0.2f, 0, 1);
		Color color = batch.color;
		// Saved before the faded pass and handed back to batch.A after it, so the landing piece is
		// drawn with the original value.
		float a = color.a;
		batch.setColor(color.r, color.g, color.b, 0.3f * backgroundAlpha);

		for (int i = 0; i < squares.length / 2; i++) {
			Position tile = squares[i + offset];
			// The landing square is left out of both passes and drawn once between them.
			if (tile.equals(square) || !appliesTo(tile)) {
				continue;
			}
			int x = left + newBoard.board.flipIndex(tile.row, flipped) * size;
			int y = bottom + newBoard.board.flipIndex(tile.column, flipped) * size;
			renderer.drawPieceRotated(batch, newBoard.board.pieceAt(tile), x, y, size, false, warmPalette);
		}

		batch.setColor(color.r, color.g, color.b, a);

		int x = left + newBoard.board.flipIndex(square.row, flipped) * size;
		int y = bottom + newBoard.board.flipIndex(square.column, flipped) * size;
		renderer.drawPieceRotated(batch, newBoard.board.pieceAt(square), x, y, size, true, warmPalette);

		float offsetAlpha = Rng.clamp(elapsed / 0.3f, 0, 1);
		for (int i = 0; i < squares.length / 2; i++) {
			Position tile = squares[i + offset];
			if (tile.equals(square) || !appliesTo(tile)) {
				continue;
			}

			// Parsed as ((side is white) XOR flipped) ? renderer.frame : -size.
			int xOffset = side == Side.WHITE ^ flipped ? renderer.frame : 0 - size;
			int row = tile.row;
			int column = tile.column;
			Position boundary = column == 0 || column == 3 ? Position.of(column == 0 ? row : 4 - (row + 1), 0) : null;
			// Squares in columns 0 and 3 start one square further out, in the direction of
			// xOffset's sign; an xOffset of 0 counts as positive.
			if (boundary != null) {
				xOffset += size * (xOffset < 0 ? -1 : 1);
			}

			int xPos = left + newBoard.board.flipIndex(row, flipped) * size;
			// With the xOffset added below, y moves from xOffset to the square's y as offsetAlpha
			// goes from 0 to 1. Base 100, xOffset -50 and alpha 0.5 give -50 + 75 = 25.
			int yPos = (int) ((bottom + newBoard.board.flipIndex(column, flipped) * size - xOffset) * offsetAlpha);
			renderer.drawPieceRotated(batch, newBoard.board.pieceAt(tile), xPos, xOffset + yPos, size, true, warmPalette);
		}

		super.update(board, batch, renderer, left, bottom, size, flipped, warmPalette);

		// No flag guards this, so the sound call repeats on every update from elapsed 0.3 on.
		if (elapsed >= 0.3f) {
			renderer.atlas.sounds.playSfx("pieceplace.wav");
		}
	}
}
