package app.animation;

import app.game.GameState;
import app.game.piece.Position;

/**
 * Passes .5f to the sword animation and plays its own sound.
 */
public final class KingSingAnimation extends SwordAnimation {

    public KingSingAnimation(GameState from, GameState to, Position from0, Position to0) {
        super(from, to, from0, to0, .5f);
    }

    @Override
    public final String getSoundName() {
        return "kingsing.wav";
    }
}
