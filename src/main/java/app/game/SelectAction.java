package app.game;

import app.crossbow.BadgeMap;
import app.core.GameScreen;
import app.screens.SkinSelectScreen;
import app.game.piece.Piece;
import app.game.piece.Position;
import screens.DialogCallback;
import screens.AvatarCustomisationScreen;
import sidechannel.Channels;

/**
 * A controller that, when a piece of the side to move is chosen, shows that
 * piece in the piece panel of its {@link #owner}'s screen.
 */
public final class SelectAction extends GameController {
  public final DialogCallback owner;

  public SelectAction(GameScreen screen, DialogCallback owner) {
    super(screen);
    this.owner = owner;
  }

  @Override
  public final BadgeMap getBlackBadges() {
    return Channels.NONE;
  }

  @Override
  public final BadgeMap getWhiteBadges() {
    return Channels.NONE;
  }

  @Override
  public final boolean applyAction(GameState state, Position position) {
    // Pieces of the side that is not to move are ignored.
    if (state.board.pieceAt(position).side == state.turn) {
      Piece piece = state.board.pieceAt(position);
      AvatarCustomisationScreen screen = owner.owner;
      // The panel is updated only once the screen has its inventory.
      if (screen.inventory != null) {
        SkinSelectScreen panel = screen.skinPanel;
        panel.selectedPiece = piece;
        // Choosing a piece drops any target the panel was showing.
        panel.skinSetting = null;
        if (piece != null) {
          panel.pieceSkinPanel.piece = piece;
        }
        panel.refreshSkins();
        panel.animateOpen();
      }
    }
    // The result is false whatever was chosen.
    return false;
  }
}
