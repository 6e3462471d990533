/*
 * Draws an arrow flying in a straight line between two board squares, with its travel, fade-in,
 * fade-out and two sounds all timed from the elapsed time kept by the base animation. The
 * constructor derives the timing from the Manhattan distance between the squares. update draws one
 * frame per call once elapsed passes threshold, and renderBack switches to the after-state piece
 * when the animation ends.
 */
package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import graphics.Color;
import app.board.PieceRenderer;
import app.game.GameState;
import app.game.piece.Piece;
import app.game.piece.Position;

public final class ArrowAnimation extends ProgressPiece {

	public final int distance;

	public final float fadeStep;

	public final float impactStart;

	public final float fadeOutStart;

	public boolean arrowShotPlayed;

	public ArrowAnimation(GameState before, GameState after, Position from, Position to) {
		// The last argument grows by 0.2 for each square of Manhattan distance, so squares three
		// apart give 0.6.
		super(before, after, from, to, 0.4f, (Math.abs(from.column - to.column) + Math.abs(from.row - to.row)) * 0.2f);
		distance = Math.abs(from.column - to.column) + Math.abs(from.row - to.row);
		impactStart = duration - 0.4f;
		// fadeStep is half the duration per square: with a duration of 1.2 and a distance of 3 it
		// is 0.2, which makes fadeOutStart 1.0.
		fadeStep = duration / (distance * 2);
		fadeOutStart = duration - fadeStep;
	}

	@Override
	public void update(boolean paused, Batch batch, PieceRenderer renderer, int left, int bottom, int size, boolean flipped,
					   boolean faceOtherSide) {
		super.update(paused, batch, renderer, left, bottom, size, flipped, faceOtherSide);

		if (elapsed >= duration) {
			renderer.game.sounds.playSfx("arrowimpact.wav");
			return;
		}

		if (!arrowShotPlayed && elapsed >= 0.4f) {
			renderer.game.sounds.playSfx("arrowshot.wav");
			arrowShotPlayed = true;
		}

		if (elapsed <= threshold) {
			return;
		}

		// alpha holds the travel fraction here and is reset below. The local distance is in
		// pixels: size 64, fraction 0.5 and three squares give 96.
		float alpha = (elapsed - threshold) / impactStart;
		float distance = size * alpha * this.distance;
		int x1 = previousBoard.board.flipIndex(goldTile.row, flipped);
		int y1 = previousBoard.board.flipIndex(goldTile.column, flipped);
		int x2 = previousBoard.board.flipIndex(glowTile.row, flipped);
		int y2 = previousBoard.board.flipIndex(glowTile.column, flipped);

		int rotation = 0;
		int dx = size * x1 + left;
		int dy = size * y1 + bottom;
		// Rows map to x and columns to y, so the first axis on which the squares differ picks both
		// the direction of travel and the sprite's rotation.
		if (x1 < x2) {
			dx += distance;
		} else if (x1 > x2) {
			dx -= distance;
			rotation = 180;
		} else if (y1 < y2) {
			dy += distance;
			rotation = 90;
		} else {
			dy -= distance;
			rotation = 270;
		}

		Color color = batch.color;
		float savedAlpha = color.a;
		alpha = 1;
		if (elapsed > 0.4f && elapsed < fadeStep + 0.4f) {
			alpha = (elapsed - 0.4f) / fadeStep;
		} else if (elapsed > fadeOutStart) {
			alpha = 1 - (elapsed - fadeOutStart) / fadeStep;
		}
		batch.setColor(color.r, color.g, color.b, alpha);

		TextureAtlas.AtlasRegion frame = renderer.game.findFrame("pieces.atlas", "arrow");
		batch.draw(frame, dx, dy, size / 2, size / 2, size, size, 1, 1, rotation);

		batch.setColor(color.r, color.g, color.b, savedAlpha);
	}

	@Override
	public void renderBack(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean closeEyes, boolean flipped) {
		renderer.drawPieceAt(batch, elapsed < duration ? piece : newBoard.board.pieceAt(pos), x, y, size, closeEyes, flipped ? 180 : 0);
	}
}
