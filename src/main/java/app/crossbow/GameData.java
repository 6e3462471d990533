/*
 * Builds the local view of an online match from the server's protocol messages. The constructor
 * decodes the state, turn and phase, and picks the local side and the opponent from the seats. It
 * maps each side's draw offer to a stage code and sets the end flags. setEnd can be rerun for
 * later game messages. applyAvatar copies the avatar name fetched in the background into
 * opponentProfile once it has arrived.
 */
package app.crossbow;

import app.game.GamePhase;
import app.game.GameState;
import app.game.move.Move;
import app.game.move.MoveList;
import avatar.AvatarSkin;
import com.jallaro.feud.proto.game.GameProto;
import common.Holder;
import game.side.Side;
import util.PositionSet;

/**
 * The current online match as the server last described it: the state, the local player's side,
 * the opponent (id, name, avatar and piece skins, the last two fetched in the background) and the
 * draw offers.
 */
public final class GameData {
    public final long matchId;
    public GameState state;
    public Side turn;
    public GamePhase phase;
    public final Side playerSide;
    public String opponentId;
    public String opponent;
    /** The opponent's piece skins, filled in when they arrive. */
    public final BadgeMap badges = new BadgeMap();
    /** The opponent's avatar name arrives in fetchedAvatar.first; opponentProfile shows it. */
    public final Holder fetchedAvatar = new Holder();
    public final AvatarSkin opponentProfile = new AvatarSkin(null, null, 7);
    public BoardState drawState;
    public final MoveList moveList = new MoveList(new PositionSet<Move>());
    /** How the match ended, when it did not end on the board (set from the server's states). */
    public boolean endTimeout, endConcede, endDisconnect;

    public GameData(String playerId, GameProto.Game game, GameProto.MatchDetails details, GameProto.DrawOfferState drawOffers) {
        matchId = details.getMatchId();
        state = GameState.fromProto(game);
        turn = Side.fromProto(game.getTurn());
        phase = GamePhase.fromProto(game.getPhase());
        // The player seated as black plays black; anyone else (also a spectator) is shown as white.
        boolean black = playerId != null && playerId.equals(details.getBlackId());
        playerSide = black ? Side.BLACK : Side.WHITE;
        // The opponent is whoever holds the other seat, so a spectator sees the black player as
        // the opponent.
        opponentId = black ? details.getWhiteId() : details.getBlackId();
        opponent = black ? details.getWhiteName() : details.getBlackName();
        drawState = new BoardState(stage(drawOffers.getBlack()), stage(drawOffers.getWhite()));
        setEnd(game);
    }

    /** The end flags from the end cause that the server's state carries. */
    public void setEnd(GameProto.Game game) {
        // All three compare the same end cause, so at most one flag is set and any other cause
        // clears all three.
        endTimeout = game.getEndCause() == GameProto.EndCause.TIMEOUT;
        endConcede = game.getEndCause() == GameProto.EndCause.CONCEDE;
        endDisconnect = game.getEndCause() == GameProto.EndCause.DISCONNECT;
    }

    /** The avatar fetched for the opponent, once it is there, goes into opponentProfile. */
    public void applyAvatar() {
        if (fetchedAvatar.first != null) {
            // Until first is set, opponentProfile keeps its earlier value.
            opponentProfile.value = (String) fetchedAvatar.first;
        }
    }

    static int stage(GameProto.DrawOfferState.Offer offer) {
        switch (offer) {
            case OFFERED:
                return 2;
            case DECLINED:
                return 3;
            case ACCEPTED:
                return 4;
            // Any offer value not listed gives stage 1.
            default:
                return 1;
        }
    }
}
