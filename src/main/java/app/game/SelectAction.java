package app.game;

import app.crossbow.BadgeMap;
import core.GameScreen;
import panels.PieceInfoPanel;
import app.game.piece.Piece;
import app.game.piece.Position;
import screens.DialogCallback;
import screens.MatchScreen;
import sidechannel.Channels;

/**
 * A controller that, when a piece of the side to move is chosen, shows that
 * piece in the piece panel of its {@link #owner}'s screen.
 */
public final class SelectAction extends GameController {
  public final DialogCallback owner;

  public SelectAction(GameScreen scene, DialogCallback owner) {
    super(scene);
    this.owner = owner;
  }

  @Override
  public final BadgeMap getBadgeMap() {
    return Channels.NONE;
  }

  @Override
  public final BadgeMap getViewBadgeMap() {
    return Channels.NONE;
  }

  @Override
  public final boolean applyAction(GameState state, Position position) {
    // Pieces of the side that is not to move are ignored.
    if (state.board.pieceAt(position).side == state.turn) {
      Piece piece = state.board.pieceAt(position);
      MatchScreen screen = owner.screen;
      // The panel is updated only while the screen has a stage.
      if (screen.stage != null) {
        PieceInfoPanel panel = screen.pieceInfo;
        panel.piece = piece;
        // Choosing a piece drops any target the panel was showing.
        panel.target = null;
        if (piece != null) {
          panel.portrait.piece = piece;
        }
        panel.refresh();
        panel.relayout();
      }
    }
    // The result is false whatever was chosen.
    return false;
  }
}
