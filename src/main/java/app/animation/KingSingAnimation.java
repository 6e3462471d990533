/*
 * A SwordAnimation given .5 as its last constructor argument, which reports kingsing.wav as its
 * sound name.
 */
package app.animation;

import app.game.GameState;
import app.game.piece.Position;

public final class KingSingAnimation extends SwordAnimation {

    public KingSingAnimation(GameState from, GameState to, Position fromSquare, Position toSquare) {
        super(from, to, fromSquare, toSquare, .5f);
    }

    @Override
    public final String getSoundName() {
        return "kingsing.wav";
    }
}
