/*
 * Animates a sword strike on a square. After threshold, the sword slides in from 0.7 of a square
 * away with a swing-out easing over 0.05, then fades out over the next 0.65. The constructor picks
 * the sword's angle and starting offset from the axis along which the move runs. update plays a
 * draw sound on its first call and an impact sound when the slide ends, and renderBack switches to
 * the after-state piece at that same moment.
 */
package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import graphics.Color;
import util.Easing;
import app.board.PieceRenderer;
import app.game.GameState;
import app.game.piece.Piece;
import app.game.piece.Position;

public class SwordAnimation extends ProgressPiece {

	public static final Easing.Interpolator easing = Easing.swingOut;

	public final int angle;

	/**
	 * Starting offset of the sword as a fraction of the square size, pointing away from the target square.
	 */
	public float offsetX;
	public float offsetY;

	public boolean drawSoundPlayed;
	public boolean impactSoundPlayed;

	public SwordAnimation(GameState before, GameState after, Position from, Position to, float duration) {
		super(before, after, from, to, duration, 0.7f);
		offsetX = offsetY = 0;

		int fromRow = from.row;
		int fromColumn = from.column;
		int toRow = to.row;
		int toColumn = to.column;
		// Rows map to x, so a change of row sets offsetX and a change of column sets offsetY. The
		// sign is opposite to the move: moving to a higher row starts the sword at -0.7.
		if (fromRow < toRow) {
			angle = 270;
			offsetX = -0.7f;
		} else if (fromRow > toRow) {
			angle = 90;
			offsetX = 0.7f;
		} else if (fromColumn < toColumn) {
			angle = 0;
			offsetY = -0.7f;
		} else {
			angle = 180;
			offsetY = 0.7f;
		}
	}

	@Override
	public final void update(boolean paused, Batch batch, PieceRenderer renderer, int left, int bottom, int size, boolean flipped,
					   boolean faceOtherSide) {
		super.update(paused, batch, renderer, left, bottom, size, flipped, faceOtherSide);

		if (!drawSoundPlayed) {
			renderer.game.sounds.playSfx(getSoundName());
			drawSoundPlayed = true;
		}

		if (!impactSoundPlayed && elapsed >= threshold + 0.05f) {
			renderer.game.sounds.playSfx("impact.wav");
			impactSoundPlayed = true;
		}

		// Sounds are handled before this check, so they still fire on calls that draw nothing.
		if (elapsed <= threshold || elapsed >= duration) {
			return;
		}

		int x = left + previousBoard.board.flipIndex(glowTile.row, flipped) * size;
		int y = bottom + previousBoard.board.flipIndex(glowTile.column, flipped) * size;

		int dir = flipped ? 1 : -1;
		float alpha;

		Color color = batch.color;
		float savedAlpha = color.a;
		// Slide-in over 0.05: distance starts at 0.7 * size and is scaled by the ±0.7 offset, so with
		// size 100 the sword starts 49 px out. dir reverses the direction when flipped.
		if (elapsed < threshold + 0.05f) {
			alpha = easing.apply((elapsed - threshold) / 0.05f);
			float distance = (1 - alpha) * 0.7f * size;
			x += (int) (offsetX * distance * dir);
			y += (int) (distance * offsetY * dir);
		} else {
			alpha = 1 - (elapsed - (threshold + 0.05f)) / 0.65f;
		}

		// On an unflipped board the sprite is turned a half-turn further, so an angle of 90
		// becomes -90.
		int rotation = !flipped ? angle - 180 : angle;

		batch.setColor(color.r, color.g, color.b, alpha);
		TextureAtlas.AtlasRegion frame = renderer.game.findFrame("pieces.atlas", "sword");
		batch.draw(frame, x, y, size / 2, size / 2, size, size, 1, 1, rotation);

		batch.setColor(color.r, color.g, color.b, savedAlpha);
	}

	@Override
	public final void renderBack(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean closeEyes, boolean flipped) {
		renderer.drawPieceAt(batch, elapsed < threshold + 0.05f ? piece : newBoard.board.pieceAt(pos), x, y, size, closeEyes, flipped ? 180 : 0);
	}

	/**
	 * A subclass can override this to change the draw sound.
	 */
	public String getSoundName() {
		return "sworddraw.wav";
	}
}
