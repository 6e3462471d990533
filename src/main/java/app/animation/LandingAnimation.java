package app.animation;

import engine.Batch;
import graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import app.board.BoardView;
import app.board.PieceRenderer;
import app.game.GameState;
import app.game.piece.Position;
import game.side.Side;

public final class LandingAnimation extends Piece {

	public final Position square;

	public LandingAnimation(GameState before, GameState after, Position square) {
		super(before, after, 0.3f);
		this.square = square;
	}

	@Override
	public boolean appliesTo(Position position) {
		// == binds tighter than ^, so this is (column >= 2) XOR (previous turn is white): columns
		// 2 and up when the previous side to move is not white, columns below 2 when it is.
		return (position.column >= 2) ^ previousBoard.turn == Side.WHITE;
	}

	@Override
	public void update(boolean paused, Batch batch, PieceRenderer renderer, int left, int bottom, int size, boolean flipped,
					   boolean faceOtherSide) {
		Side side = previousBoard.turn;

		Position[] squares = BoardView.SQUARES;
		int offset = 0;
		// Only half of SQUARES is walked, starting at 0 or at the midpoint depending on
		// whether the first entry applies. Each loop still filters tiles by appliesTo.
		if (!appliesTo(squares[0])) {
			offset = squares.length / 2;
		}

		float backgroundAlpha = 1 - MathUtils.clamp(elapsed / 0.2f, 0, 1);
		Color color = batch.color;
		// Saved before the faded pass and handed back to batch.color after it, so the landing piece is
		// drawn with the original value.
		float savedAlpha = color.a;
		batch.setColor(color.r, color.g, color.b, 0.3f * backgroundAlpha);

		for (int i = 0; i < squares.length / 2; i++) {
			Position tile = squares[i + offset];
			// The landing square is left out of both passes and drawn once between them.
			if (tile.equals(square) || !appliesTo(tile)) {
				continue;
			}
			int x = left + newBoard.board.flipIndex(tile.row, flipped) * size;
			int y = bottom + newBoard.board.flipIndex(tile.column, flipped) * size;
			renderer.drawPieceRotated(batch, newBoard.board.pieceAt(tile), x, y, size, false, faceOtherSide);
		}

		batch.setColor(color.r, color.g, color.b, savedAlpha);

		int x = left + newBoard.board.flipIndex(square.row, flipped) * size;
		int y = bottom + newBoard.board.flipIndex(square.column, flipped) * size;
		renderer.drawPieceRotated(batch, newBoard.board.pieceAt(square), x, y, size, true, faceOtherSide);

		float offsetAlpha = MathUtils.clamp(elapsed / 0.3f, 0, 1);
		for (int i = 0; i < squares.length / 2; i++) {
			Position tile = squares[i + offset];
			if (tile.equals(square) || !appliesTo(tile)) {
				continue;
			}

			// Parsed as ((side is white) XOR flipped) ? renderer.frame : -size.
			int startY = side == Side.WHITE ^ flipped ? renderer.frame : 0 - size;
			int row = tile.row;
			int column = tile.column;
			Position boundary = column == 0 || column == 3 ? Position.of(column == 0 ? row : 4 - (row + 1), 0) : null;
			// Squares in columns 0 and 3 start one square further out, in the direction of
			// startY's sign; a startY of 0 counts as positive.
			if (boundary != null) {
				startY += size * (startY < 0 ? -1 : 1);
			}

			int xPos = left + newBoard.board.flipIndex(row, flipped) * size;
			// With the startY added below, y moves from startY to the square's y as offsetAlpha
			// goes from 0 to 1. Base 100, startY -50 and alpha 0.5 give -50 + 75 = 25.
			int yPos = (int) ((bottom + newBoard.board.flipIndex(column, flipped) * size - startY) * offsetAlpha);
			renderer.drawPieceRotated(batch, newBoard.board.pieceAt(tile), xPos, startY + yPos, size, true, faceOtherSide);
		}

		super.update(paused, batch, renderer, left, bottom, size, flipped, faceOtherSide);

		// No flag guards this, so the sound call repeats on every update from elapsed 0.3 on.
		if (elapsed >= 0.3f) {
			renderer.game.sounds.playSfx("pieceplace.wav");
		}
	}
}
