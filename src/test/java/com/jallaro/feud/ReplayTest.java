/*
 * Builds a finished match as the server's protobuf messages would carry it, opens the replay
 * screen on it, and checks the move stepping and the end-cause banner against that data. toProto
 * turns a GameState board into columns of pieces. match wraps that board with fixed match details
 * and white's draw-offer state. open swaps the replay screen in and runs it for one second, so it
 * is laid out before any tap.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;

import app.crossbow.GameData;
import app.game.GameState;
import app.game.move.Move;
import app.game.piece.Piece;
import app.game.piece.Position;
import com.jallaro.feud.proto.game.GameProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.TutorialScreen2;

/** A finished match replayed in the running app: its moves as the server records them, its end cause. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {
  /** The match state as the server sends it. */
  static GameProto.Game toProto(GameState state) {
    // Width is the number of outer arrays; each inner array becomes one Column whose height is
    // that array's length.
    GameProto.Pieces.Builder pieces = GameProto.Pieces.newBuilder().setWidth(state.board.pieces.length);
    for (Piece[] row : state.board.pieces) {
      GameProto.Column.Builder column = GameProto.Column.newBuilder().setHeight(row.length);
      for (Piece piece : row) {
        // An empty square still adds a default Piece message, so each column keeps its full height
        // and squares stay matched by index.
        GameProto.Piece.Builder proto = GameProto.Piece.newBuilder();
        if (piece != null) {
          // Kind, side and phase are mapped to proto enums by constant name, so valueOf throws if
          // a name has no proto counterpart; charges are stored as health.
          proto.setType(GameProto.Piece.Type.valueOf(piece.getKind().name())).setId(piece.id)
              .setColour(GameProto.Colour.valueOf(piece.side.name())).setHealth(piece.charges);
        }
        column.addPieces(proto);
      }
      pieces.addColumns(column);
    }
    return GameProto.Game.newBuilder().setPieces(pieces).setTurn(GameProto.Colour.valueOf(state.turn.name()))
        .setPhase(GameProto.Phase.valueOf(state.phase.name())).build();
  }

  private static GameData match(GameState end, GameProto.DrawOfferState.Offer whiteOffer) {
    // The names set here feed the banner text, as in the "Blacky concedes" prompt checked below.
    GameProto.MatchDetails details = GameProto.MatchDetails.newBuilder().setMatchId(7).setWhiteId("W1").setBlackId("B1")
        .setWhiteName("Whitey").setBlackName("Blacky").build();
    // The first argument repeats the white player's id from the details.
    return new GameData("W1", toProto(end), details, GameProto.DrawOfferState.newBuilder().setWhite(whiteOffer).build());
  }

  private static TutorialScreen2 open(AppDriver app, GameData data) {
    // The new screen becomes currentState; one second of run time lets it lay itself out before it
    // is cast and returned.
    app.game().changeState(new TutorialScreen2(app.game(), data));
    app.run(1);
    return (TutorialScreen2) app.game().currentState;
  }

  @Test
  public void replayStepsThroughTheRecordedMovesToTheConcession() {
    AppDriver app = new AppDriver();
    ShellTest.openMenu(app);
    GameState state = new GameState();
    GameProto.Move.Builder placement = GameProto.Move.newBuilder().setType(GameProto.Move.Type.PLACEMENT);
    // The builder is reused, so black's message is built before setTarget changes the target for
    // white.
    GameProto.Move black = placement.setTarget(Position.toProto(state.legalMoves.get(0))).build();
    // legalMoves is read again after this placement, so index 1 below comes from the list the
    // updated state offers.
    state.placeStartingPieces(state.legalMoves.get(0));
    GameProto.Move white = placement.setTarget(Position.toProto(state.legalMoves.get(1))).build();
    state.placeStartingPieces(state.legalMoves.get(1));
    GameData data = match(state, GameProto.DrawOfferState.Offer.NO_OFFER);
    data.endConcede = true;
    data.moveList.moves.add(Move.fromProto(black));
    data.moveList.moves.add(Move.fromProto(white));

    TutorialScreen2 replay = open(app, data);
    // Two recorded placements plus the concession set by endConcede make three moves.
    assertEquals(3, replay.controller.getMoveCount());
    // After three taps back the counter is on the first move; it is 1-based, so it reads 1 / 3.
    for (int i = 0; i < 3; i++) app.tap(replay.prevButton);
    assertEquals("1 / 3", replay.moveCounter.text);
    app.tap(replay.nextButton);
    app.tap(replay.nextButton);
    assertEquals("3 / 3", replay.moveCounter.text);
    // The final step is the concession, not either of the two placements added above.
    assertEquals(Move.CONCEDE, replay.controller.getLastMove().type);

    // Turned to landscape and back: each player's label holds the cells of its present state alone
    app.view().layout(0, 0, 470, 320);
    app.run(0.2);
    app.view().layout(0, 0, 320, 470);
    app.run(0.2);
    // After both layouts the label still holds two cells, so changing orientation did not append
    // to it.
    assertEquals(2, replay.playerLabel.cells.size());
  }

  @Test
  public void endCausesOfAMatchWithoutMoves() {
    AppDriver app = new AppDriver();
    ShellTest.openMenu(app);
    // Prompts are indexed by cause: 0 has neither flag set, 1 sets endConcede, 2 has white's draw
    // offer ACCEPTED.
    String[] prompts = {"Timed out", "Blacky concedes", "Draw agreed"};
    // Ended in the setup, white to move (so black conceded)
    GameState end = new GameState();
    // Side is written fully qualified because it is not imported here.
    end.turn = game.side.Side.WHITE;
    for (int cause = 0; cause < prompts.length; cause++) {
      GameData data = match(end, cause == 2 ? GameProto.DrawOfferState.Offer.ACCEPTED
          : GameProto.DrawOfferState.Offer.NO_OFFER);
      data.endConcede = cause == 1;
      // Each pass opens a new replay screen in the same app, on the same end state.
      TutorialScreen2 replay = open(app, data);
      app.tap(replay.prevButton);
      assertEquals(prompts[cause], replay.getBannerText());
    }
  }
}
