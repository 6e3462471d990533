/*
 * Runs a networked match whose state lives in the session's current game. Local input is accepted
 * only when the turn equals that game's player side. Each resulting move is appended to history
 * and then serialised by sendMove into a protobuf message queued on the session outbox; no local
 * opponent applies it. States from the server arrive through applyServerState, which records the
 * transition and replaces the game's stored state. End reasons, outcome text, badges, the clock
 * and prompts are read from the session's game data and draw state.
 */
package app.game;

import app.animation.Piece;
import app.core.GameScreen;
import app.core.PlatformStats;
import app.crossbow.BadgeMap;
import app.crossbow.BoardState;
import app.crossbow.GameData;
import app.crossbow.GameSession;
import app.game.move.Move;
import action.ActionKinds;
import app.game.piece.Position;
import app.text.ErrorMessage;
import com.jallaro.feud.proto.game.GameProto;
import game.side.Side;

public final class OnlineGameMode extends GameController
{
    public final GameSession session;
    public boolean sentMove = false;

    public OnlineGameMode(GameScreen screen)
    {
        super(screen);
        session = screen.onlineSession;
        // History starts with a NULL move whose before and after are the same copy of the
        // session's state.
        GameState initialState = GameState.copy(session.currentGame().state);
        history.add(new Move(Move.NULL, initialState, initialState));
    }

    public Side getLocalColour()
    {
        return session.currentGame().playerSide;
    }

    @Override
    public void recordStats(PlatformStats stats) { /* no stats in online play */ }

    @Override
    public String endgameText(GameState state)
    {
        // The base result is discarded; only the text built here is returned.
        super.endgameText(state);
        if(state.phase == GamePhase.DRAW)
        {
            BoardState progress = session.currentGame().drawState;
            // Status 4 on either side selects the agreed-draw wording, and any other draw uses the
            // plain wording.
            if(progress.blackStatus == 4 || progress.whiteStatus == 4)
                return context.strings.format("DRAW_AGREED_WITH_X", session.currentGame().opponent);
            else
                return context.strings.format("DREW_WITH_X", session.currentGame().opponent);
        }
        String format = "LOST_TO_X";
        // Every non-draw end takes this branch, and a turn equal to the local colour selects the
        // victory wording.
        if(state.turn == getLocalColour())
            format = "DEFEATED_X";
        String message = context.strings.format(format, session.currentGame().opponent) + "\n";
        // The win-condition line is added only for a nonzero id. For example, with id 0 the text
        // is the result line followed by two newlines.
        if(winConditionId != 0)
            message += context.strings.format("WIN_CONDITION", context.strings.format(ErrorMessage.describe(winConditionId)));
        message += "\n";
        return message;
    }

    @Override
    public GameResult outcome(GameState state)
    {
        if(state.phase == GamePhase.WIN)
        {
            if(state.turn == session.currentGame().playerSide)
                return GameResult.WIN;
            else
                return GameResult.LOSE;
        }
        return super.outcome(state);
    }

    @Override
    public String outcomeText(GameState state)
    {
        String message = "";
        if(state.phase == GamePhase.WIN)
        {
            if(state.turn == session.currentGame().playerSide)
                message = context.strings.format("VICTORY_CAPS");
            else
                message = context.strings.format("DEFEAT_CAPS");
        }
        else
        {
            message = super.outcomeText(state);
        }
        return message;
    }

    @Override
    public void clearPending()
    {
        if(lastMove != null)
        {
            // A pending move is sent rather than only recorded, and sendMove also appends it to
            // history.
            sendMove(lastMove);
            lastMove = null;
        }
    }

    @Override
    public void cancelActions(GameState state)
    {
        if(state.turn != session.currentGame().playerSide)
            return;

        // Unlike the local mode, the cancel runs on the state directly. If it yields a move, that
        // move is both applied and sent.
        Move move = state.cancelActions(state.selected);

        if(move != null)
        {
            applyResult(move, move.beforeMoves, state);
            sendMove(move);
        }
    }

    @Override
    public boolean tryMove(GameState state, Position position)
    {
        if(state.turn == session.currentGame().playerSide)
            return super.tryMove(state, position);
        return false;
    }

    @Override
    public boolean applyAction(GameState state, Position position)
    {
        // The base action handling is bypassed. A move from selectOrMove is sent at once, and a
        // null result means the input did nothing.
        Move move = state.selectOrMove(position);
        if(move == null)
            return false;
        sendMove(move);
        return true;
    }

    public void sendMove(Move move)
    {
        // History is updated before the message is built, so each sent move is also recorded
        // locally.
        history.add(move);
        GameProto.InGame.Builder builder = GameProto.InGame.newBuilder();
        GameProto.Move.Builder gameMove = GameProto.Move.newBuilder();
        // Action kinds 1 to 7 map to the wire move types. Any other kind is sent as UNKNOWN_TYPE
        // instead of failing.
        switch(ActionKinds.kindOf(move.type))
        {
        case 1:
            gameMove.setType(GameProto.Move.Type.PLACEMENT);
            break;
        case 2:
            gameMove.setType(GameProto.Move.Type.SWITCH);
            break;
        case 3:
            gameMove.setType(GameProto.Move.Type.ACTION);
            break;
        case 4:
            gameMove.setType(GameProto.Move.Type.END_ACTION);
            break;
        case 5:
            gameMove.setType(GameProto.Move.Type.SKIP);
            break;
        case 6:
            gameMove.setType(GameProto.Move.Type.SELECT);
            break;
        case 7:
            gameMove.setType(GameProto.Move.Type.DESELECT);
            break;
        default:
            gameMove.setType(GameProto.Move.Type.UNKNOWN_TYPE);
            break;
        }
        GameProto.Position source = Position.toProto(move.from);
        GameProto.Position target = Position.toProto(move.to);
        // A position that converts to null is left unset in the message.
        if(source != null)
            gameMove.setSource(Position.toProto(move.from));
        if(target != null)
            gameMove.setTarget(Position.toProto(move.to));
        // The move is wrapped in an InGame message with code MOVE inside a top-level Message, then
        // queued. Nothing here waits for delivery.
        GameProto.InGame inGame = builder.setMove(gameMove.build()).setCode(GameProto.InGame.Code.MOVE).build();
        GameProto.Message message = GameProto.Message.newBuilder().setInGame(inGame).build();
        session.outbox.add(message);
    }

    @Override
    public boolean acceptsMove(Move move, GameState state)
    {
        // Flagged moves are never accepted, even on the local turn.
        return !move.flag && state.turn == getLocalColour();
    }

    @Override
    public void endActionPhase(GameState state)
    {
        // Works like the local mode's version but sends the move instead of restarting a search.
        if(state.turn != session.currentGame().playerSide)
            return;
        Move move = state.endActionPhase();
        if(move != null)
        {
            applyResult(move, move.beforeMoves, state);
            sendMove(move);
        }
    }

    @Override
    public int winConditionFor(GameState state)
    {
        BoardState status = session.currentGame().drawState;
        // Status 4 on either side wins over every end flag. After that, timeout is checked before
        // concession, and concession before disconnection.
        if(status.blackStatus == 4 || status.whiteStatus == 4)
            return 7;

        if(session.currentGame().endTimeout)
            return 4;
        else if(session.currentGame().endConcede)
            return 5;
        else if(session.currentGame().endDisconnect)
            return 6;

        // Without any end flag, the state's own reason is used. It is computed by updateEndState
        // only while it is still 0.
        if(state.endReason == 0)
            state.updateEndState();
        return state.endReason;
    }

    @Override
    public boolean allowsAction(GameState state)
    {
        return state.phase == GamePhase.ACTION &&
                state.turn == session.currentGame().playerSide;
    }

    @Override
    public BadgeMap getBlackBadges()
    {
        // This is the mirror of getWhiteBadges. A black local player gets the local badges here, and
        // a white one gets them in the white badges.
        return getLocalColour() == Side.BLACK ? context.onlineSession.localBadges
                                          : session.currentGame().badges;
    }

    @Override
    public BadgeMap getWhiteBadges()
    {
        return getLocalColour() == Side.WHITE ? context.onlineSession.localBadges
                                          : session.currentGame().badges;
    }

    @Override
    public boolean isTimed()
    {
        GameData game = session.currentGame();
        // Returns false when there is no game or no draw state. The clock shows only while the
        // opponent's status is 2.
        if(game == null || session.currentGame().drawState == null)
            return false;
        BoardState progress = session.currentGame().drawState;
        // The clock depends on the opponent's status; for example, a local white player reads
        // blackStatus.
        Side opposite = Side.opposite(session.currentGame().playerSide);
        int status = opposite == Side.BLACK ? progress.blackStatus : progress.whiteStatus;
        if(status == 2)
            return true;
        return false;
    }

    public void applyServerState(GameData game, GameProto.Message message)
    {
        // The server state is decoded once and copied, so the recorded move keeps the decoded
        // board while the game receives a separate copy.
        GameState initial = GameState.fromProto(message.getInGame().getState());
        GameState finalState = GameState.copy(initial);
        // Turn and phase are taken straight from the message fields.
        game.turn = Side.fromProto(message.getInGame().getState().getTurn());
        game.phase = GamePhase.fromProto(message.getInGame().getState().getPhase());
        // The timeout flag wins over the disconnect flag. A game with neither gets 10.
        int code = game.endTimeout ? Move.TIMEOUT :
                   game.endDisconnect ? Move.DISCONNECT : Move.CONCEDE;
        // The move records the transition from the previously stored game state to the server's
        // state. applyResult runs before game.state is replaced, so it still sees the old state.
        Move move = new Move(code, game.state, initial);
        history.add(move);
        applyResult(move, game.state, finalState);
        game.state = finalState;
    }

    @Override
    public String promptKey(GameState state, Piece animation)
    {
        // With an animation given, the prompt follows the board that animation came from and not the
        // current state.
        GameState viewState = animation != null ? animation.previousBoard : state;

        GameData game = session.currentGame();
        // With no current game the prompt is empty. A session state other than 9 shows the
        // disconnected text before any turn logic runs.
        if(game == null)
            return "";
        if(session.state != 9)
            return context.strings.format("DISCONNECTED_STATUS");

        if(viewState.turn == session.currentGame().playerSide)
        {
            return context.strings.format(super.promptKey(viewState, animation));
        }
        else
        {
            String name = session.currentGame().opponent;
            // An empty opponent name gives the waiting text instead of a named prompt.
            if("".equals(name))
                return context.strings.format("WAITING_FOR_OPPONENT");
            return context.strings.format(namedPromptKey(viewState, animation, true), name);
        }
    }
}
