/*
 * Animates a piece teleporting between goldTile and glowTile. Before threshold, goldTile gains a
 * growing overlay effect. After threshold, the pieces on both squares fade out over 0.25, switch
 * to the after-state pieces, and fade back in over the next 0.25. update caches the phase time and
 * the fade alpha once per redraw and plays the sound on its first call, and the render methods
 * read these cached values.
 */
package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import graphics.Color;
import app.board.PieceColors;
import app.board.PieceRenderer;
import app.game.GameState;
import app.game.piece.Piece;
import app.game.piece.Position;

public final class TeleportAnimation extends ProgressPiece {

	public float phaseElapsed;

	/**
	 * fadeAlpha starts at 1 and phaseElapsed at 0, so before threshold both squares show the old
	 * piece fully opaque.
	 */
	public float fadeAlpha = 1;

	public boolean teleportSoundPlayed;

	public TeleportAnimation(GameState before, GameState after, Position from, Position to) {
		super(before, after, from, to, 0.75f, 0.5f);
	}

	@Override
	public void update(boolean paused, Batch batch, PieceRenderer renderer, int left, int bottom, int size, boolean flipped,
					   boolean faceOtherSide) {
		if (needsRedraw && elapsed >= threshold) {
			phaseElapsed = elapsed - threshold;
			// The fade runs from 1 down to 0 and back up to 1: a phaseElapsed of 0.1 and one of
			// 0.4 both give 0.6.
			if (phaseElapsed < 0.25f) {
				fadeAlpha = 1 - phaseElapsed / 0.25f;
			} else {
				fadeAlpha = (phaseElapsed - 0.25f) / 0.25f;
			}
			needsRedraw = false;
		}

		if (!teleportSoundPlayed) {
			renderer.game.sounds.playSfx("teleport.wav");
			teleportSoundPlayed = true;
		}

		super.update(paused, batch, renderer, left, bottom, size, flipped, faceOtherSide);
	}

	@Override
	public void renderBack(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean closeEyes, boolean flipped) {
		if (pos.equals(goldTile) || pos.equals(glowTile)) {
			renderer.drawPieceBody(batch, phaseElapsed < 0.25f ? piece : newBoard.board.pieceAt(pos), x, y, size,
					elapsed < threshold, closeEyes, fadeAlpha, flipped ? 180 : 0);
		} else {
			renderer.drawPieceBody(batch, piece, x, y, size, true, closeEyes, 1, flipped ? 180 : 0);
		}
	}

	@Override
	public void renderFront(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size, boolean flipped) {
		if (pos.equals(goldTile) || pos.equals(glowTile)) {
			// The piece switches to the after-state one at the fade's lowest point, matching
			// renderBack.
			piece = phaseElapsed < 0.25f ? piece : newBoard.board.pieceAt(pos);
			renderer.drawPieceSymbol(batch, piece, x, y, size, fadeAlpha, flipped ? 180 : 0);
		} else {
			renderer.drawPieceSymbol(batch, piece, x, y, size, 1, flipped ? 180 : 0);
		}
	}

	@Override
	public void renderOverlay(Batch batch, PieceRenderer renderer, Piece piece, Position pos, int x, int y, int size) {
		Color color = PieceColors.getStateColor(renderer.game.preferences, previousBoard);

		if (elapsed < threshold || (!pos.equals(goldTile) && !pos.equals(glowTile))) {
			super.renderOverlay(batch, renderer, piece, pos, x, y, size);
			if (pos.equals(goldTile)) {
				// Before threshold, the effect on goldTile ramps up as elapsed over threshold and
				// reaches 1 just as the swap phase starts.
				float alpha = elapsed / threshold;
				drawTeleportEffect(batch, renderer, color, alpha, x, y, size, 1);
			}
		} else {
			// The selection frame and the glow trade squares at the 0.25 midpoint, in step with
			// the piece swap.
			if (phaseElapsed < 0.25f) {
				if (pos.equals(goldTile)) {
					renderer.drawSelectionFrame(batch, x, y, size, fadeAlpha);
				} else {
					renderer.drawPieceGlow(batch, previousBoard, x, y, size, fadeAlpha);
				}
			} else {
				if (pos.equals(goldTile)) {
					renderer.drawPieceGlow(batch, previousBoard, x, y, size, fadeAlpha);
				} else {
					renderer.drawSelectionFrame(batch, x, y, size, fadeAlpha);
				}
			}
			// After threshold the effect fades over fadeRange, and its scale follows fadeAlpha, so
			// it shrinks to nothing at the midpoint and then grows back.
			drawTeleportEffect(batch, renderer, color, 1 - (elapsed - threshold) / fadeRange, x, y, size, fadeAlpha);
		}
	}

	/**
	 * Saves batch.color's four components and hands them back afterwards. The effect's alpha is the
	 * saved fourth component times alpha times 0.7.
	 */
	public static void drawTeleportEffect(Batch batch, PieceRenderer renderer, Color color, float alpha, int x, int y, int size, float scale) {
		Color drawColor = batch.color;
		float r = drawColor.r;
		float g = drawColor.g;
		float b = drawColor.b;
		float a = drawColor.a;

		batch.setColor(color.r, color.g, color.b, a * alpha * 0.7f);
		TextureAtlas.AtlasRegion frame = renderer.game.findFrame("pieces.atlas", "overlay");
		// Half the size puts the scaling origin at the square's center, so a scale below 1 shrinks
		// the effect inward.
		float cx = size / 2.0f;
		float cy = size / 2.0f;
		batch.draw(frame, x, y, cx, cy, size, size, scale, scale, 0);

		batch.setColor(r, g, b, a);
	}
}
