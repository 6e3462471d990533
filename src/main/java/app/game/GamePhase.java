/*
 * Phases a game passes through; fromProto maps each protocol phase to the constant with the same
 * name and anything else to null.
 */
package app.game;

import com.jallaro.feud.proto.game.GameProto;

public enum GamePhase {
  SETUP,
  SWITCH,
  ACTION,
  WIN,
  DRAW;

  public static GamePhase fromProto(GameProto.Phase phase) {
    switch (phase) {
      case SETUP:
        return SETUP;
      case SWITCH:
        return SWITCH;
      case ACTION:
        return ACTION;
      case WIN:
        return WIN;
      case DRAW:
        return DRAW;
      default:
        return null;
    }
  }
}
