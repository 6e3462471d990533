// Stands in for the game server's matches: the match queues and their pairing, its own opponent for
// a player who waits alone, each match's state (kept as the project's GameState, sent as the
// .proto's Game), the moves, READY, the lists in each player's DIGEST, the old matches, and the end
// causes (on the board, concession, disconnection, timeout, an agreed draw), invites by player id
// (live ones also as live_invite) and their answers, and the draw offers between the seats.
package server;

import app.game.GamePhase;
import app.game.GameState;
import app.game.move.Move;
import app.game.piece.Piece;
import app.game.piece.Position;
import com.jallaro.feud.proto.game.GameProto;
import game.side.Side;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import server.Store.Account;

public final class Matches {
    /** How long a player waits alone in a queue before the stand-in's own opponent takes the other seat, in ms. */
    public static long opponentAfter = Long.getLong("stubs.opponentAfterMillis", 2000);
    /** The stand-in opponent's pause before each of its steps (READY, a selection, a move), in ms. */
    public static long opponentPause = Long.getLong("stubs.opponentPauseMillis", 700);
    /** The longest turn, in ms: a player whose turn runs longer loses the match by timeout. */
    public static long turnLimit = Long.getLong("stubs.turnMillis", 120000);
    /** The display name of the stand-in's own opponent (an account of the store). */
    public static String opponentName = System.getProperty("stubs.opponentName", "Sparring");

    /** One match: its seats, its state and, once it is over, what a replay of it needs. */
    public static final class Match {
        public final long id;
        public final Account black, white;
        public final boolean ranked, live;
        /** The state as both seats see it (each state goes through the .proto's Game). */
        public GameState state;
        public GameProto.DrawOfferState drawOffers = GameProto.DrawOfferState.getDefaultInstance();
        /** The moves in play order, the end cause, and whether the match is over (state is then the final state). */
        public final List<GameProto.Move> moves = new ArrayList<>();
        public GameProto.EndCause endCause = GameProto.EndCause.ON_BOARD;
        public boolean over;
        final Set<String> ready = new HashSet<>();
        long turnSince = System.currentTimeMillis();
        boolean opponentStep;

        Match(long id, Account black, Account white, boolean ranked, boolean live) {
            this.id = id;
            this.black = black;
            this.white = white;
            this.ranked = ranked;
            this.live = live;
            state = GameState.fromProto(Matches.game(new GameState(), endCause));
        }

        public Account seat(Side side) {
            return side == Side.BLACK ? black : white;
        }

        public Side side(Account account) {
            return account == black ? Side.BLACK : Side.WHITE;
        }

        public Account other(Account account) {
            return account == black ? white : black;
        }

        public GameProto.MatchDetails details() {
            return GameProto.MatchDetails.newBuilder().setMatchId(id).setBlackId(black.id).setWhiteId(white.id)
                    .setBlackName(black.displayName).setWhiteName(white.displayName).setRanked(ranked).build();
        }

        public GameProto.MatchSummary summary() {
            return GameProto.MatchSummary.newBuilder().setId(id).setBlackId(black.id).setWhiteId(white.id)
                    .setBlackName(black.displayName).setWhiteName(white.displayName)
                    .setTurn(colour(state.turn)).setRanked(ranked).build();
        }

        public GameProto.Game game() {
            return Matches.game(state, endCause);
        }

        /** An old match's row: its summary with what its replay needs. */
        public GameProto.MatchSummary replay() {
            return summary().toBuilder().setState(game()).setDetails(details()).addAllMoves(moves)
                    .setDrawOffers(drawOffers).build();
        }
    }

    final GameServer server;
    final Store store = Store.STORE;
    /** Every match, current and over. */
    public final List<Match> matches = new ArrayList<>();
    /** The players waiting in a queue: the queue (its request code) and since when. */
    final Map<Account, Object[]> queued = new LinkedHashMap<>();
    /** The match each connected player has open (the one its MOVE, READY and LEAVE_MATCH are for). */
    final Map<String, Match> opened = new HashMap<>();
    public final Account opponent;
    final Random random = new Random();
    final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "GameServerMatches");
        thread.setDaemon(true);
        return thread;
    });
    long nextId = 1;
    /** The open invites, live ones included. */
    public final List<GameProto.Invite> invites = new ArrayList<>();
    long nextInvite = 1;

    Matches(GameServer server) {
        this.server = server;
        synchronized (store) {
            Account found = store.find(a -> a.displayName, opponentName);
            if (found == null) {
                found = store.create();
                found.displayName = opponentName;
            }
            opponent = found;
        }
        clock.scheduleWithFixedDelay(this::tick, 100, 100, TimeUnit.MILLISECONDS);
    }

    /** A message from a connected player: a lobby request or a message of its open match. */
    synchronized void received(Account from, GameProto.Message message) {
        if (message.getTypeCase() == GameProto.Message.TypeCase.REQUEST) {
            GameProto.Request request = message.getRequest();
            switch (request.getCode()) {
                case NEW_RANKED_MATCH:
                case NEW_UNRANKED_MATCH:
                case NEW_LIVE_MATCH:
                    if (request.getPlayerId().isEmpty()) queue(from, request.getCode());
                    else invite(from, request.getPlayerId(), request.getCode());
                    break;
                case DELETE_INVITE:
                case DECLINE_INVITE:
                case ACCEPT_INVITE:
                case REJECT_LIVE_INVITE:
                case ACCEPT_LIVE_INVITE:
                    answer(from, request.getCode(), request.getId(), request.getPlayerId());
                    break;
                case LEAVE_QUEUE:
                    queued.remove(from);
                    break;
                case LEAVE_MATCH:
                    leave(from, GameProto.EndCause.CONCEDE);
                    break;
                case GET_OLD_MATCHES:
                    send(from, GameProto.Message.newBuilder().setDigest(GameProto.MatchesDigest.newBuilder()
                            .setOld(true).addAllMatches(list(from, true))).build());
                    break;
                case OPEN_MATCH:
                    open(from, request.getId());
                    break;
                default:
                    break;
            }
        } else if (message.getTypeCase() == GameProto.Message.TypeCase.IN_GAME) {
            Match match = opened.get(from.id);
            if (match == null || match.over) return;
            if (message.getInGame().getCode() == GameProto.InGame.Code.READY) ready(match, from);
            else if (message.getInGame().getCode() == GameProto.InGame.Code.MOVE) move(match, from, message.getInGame().getMove());
            else if (message.getInGame().getCode() == GameProto.InGame.Code.DRAW_OFFER) drawOffer(match, from, message.getInGame().getDrawOffers());
        }
    }

    /** The player's socket closed: out of the queue, its live invites gone, and a live match it has open is lost by disconnect. */
    synchronized void disconnected(Account account) {
        queued.remove(account);
        invites.removeIf(invite -> invite.getLive() && (invite.getFromId().equals(account.id) || invite.getToId().equals(account.id)));
        leave(account, GameProto.EndCause.DISCONNECT);
    }

    /** The player's current matches (or its old ones), for its DIGEST. */
    synchronized List<GameProto.MatchSummary> list(Account account, boolean old) {
        List<GameProto.MatchSummary> rows = new ArrayList<>();
        for (Match match : matches) {
            if (match.over == old && (match.black == account || match.white == account)) rows.add(old ? match.replay() : match.summary());
        }
        return rows;
    }

    /** The invites from and to the player, for its DIGEST. */
    synchronized List<GameProto.Invite> invites(Account account) {
        List<GameProto.Invite> rows = new ArrayList<>();
        for (GameProto.Invite invite : invites) {
            if (invite.getFromId().equals(account.id) || invite.getToId().equals(account.id)) rows.add(invite);
        }
        return rows;
    }

    /**
     * An invite from the player to another one by id, of the request's kind (ranked, unranked or
     * live): both get their new lists, and for a live one both its live_invite. The stand-in's own
     * opponent accepts after a pause. To an unknown player or itself: the sender's list alone.
     */
    void invite(Account from, String toId, GameProto.Request.Code code) {
        Account to;
        synchronized (store) {
            to = store.byId(toId);
        }
        if (to == null || to == from || to.displayName == null || from.displayName == null) {
            sendDigest(from);
            return;
        }
        GameProto.Invite invite = GameProto.Invite.newBuilder().setId(nextInvite++).setFromId(from.id)
                .setFromName(from.displayName).setToId(to.id).setToName(to.displayName)
                .setLive(code == GameProto.Request.Code.NEW_LIVE_MATCH)
                .setIsRanked(code == GameProto.Request.Code.NEW_RANKED_MATCH).build();
        invites.add(invite);
        if (invite.getLive()) {
            GameProto.Message live = GameProto.Message.newBuilder().setLiveInvite(invite).build();
            send(to, live);
            send(from, live);
        }
        sendDigest(from);
        sendDigest(to);
        if (to == opponent) {
            clock.schedule(() -> {
                synchronized (this) {
                    answer(opponent, invite.getLive() ? GameProto.Request.Code.ACCEPT_LIVE_INVITE
                            : GameProto.Request.Code.ACCEPT_INVITE, invite.getId(), invite.getFromId());
                }
            }, opponentPause, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The player's answer to an invite: DELETE_INVITE (one it sent) and DECLINE_INVITE /
     * ACCEPT_INVITE (one sent to it) by the invite's id, REJECT_LIVE_INVITE / ACCEPT_LIVE_INVITE (a
     * live one sent to it) by its sender's id. The invite goes; an accept starts its match with the
     * sender as black. Both players get their new lists (the player alone when no invite matches).
     */
    void answer(Account account, GameProto.Request.Code code, long id, String senderId) {
        boolean byId = code != GameProto.Request.Code.REJECT_LIVE_INVITE && code != GameProto.Request.Code.ACCEPT_LIVE_INVITE;
        GameProto.Invite found = null;
        for (GameProto.Invite invite : invites) {
            boolean own = code == GameProto.Request.Code.DELETE_INVITE ? invite.getFromId().equals(account.id)
                    : invite.getToId().equals(account.id);
            if (own && (byId ? invite.getId() == id : invite.getLive() && invite.getFromId().equals(senderId))) {
                found = invite;
                break;
            }
        }
        if (found == null) {
            sendDigest(account);
            return;
        }
        invites.remove(found);
        Account sender, receiver;
        synchronized (store) {
            sender = store.byId(found.getFromId());
            receiver = store.byId(found.getToId());
        }
        if (code == GameProto.Request.Code.ACCEPT_INVITE || code == GameProto.Request.Code.ACCEPT_LIVE_INVITE) {
            start(sender, receiver, found.getLive() ? GameProto.Request.Code.NEW_LIVE_MATCH
                    : found.getIsRanked() ? GameProto.Request.Code.NEW_RANKED_MATCH : GameProto.Request.Code.NEW_UNRANKED_MATCH);
        } else {
            sendDigest(sender);
            sendDigest(receiver);
        }
    }

    /**
     * A seat's own draw offer state (OFFERED, DECLINED, ACCEPTED, or NO_OFFER to take it back) goes
     * to both seats with the other's. Once each side has offered or accepted, the draw is agreed:
     * both stand at ACCEPTED and the match ends drawn.
     */
    void drawOffer(Match match, Account account, GameProto.DrawOfferState offer) {
        boolean black = match.side(account) == Side.BLACK;
        GameProto.DrawOfferState.Builder offers = match.drawOffers.toBuilder();
        if (black) offers.setBlack(offer.getBlack());
        else offers.setWhite(offer.getWhite());
        boolean agreed = agrees(offers.getBlack()) && agrees(offers.getWhite());
        if (agreed) offers.setBlack(GameProto.DrawOfferState.Offer.ACCEPTED).setWhite(GameProto.DrawOfferState.Offer.ACCEPTED);
        match.drawOffers = offers.build();
        for (Account seat : new Account[]{match.black, match.white}) {
            if (opened.get(seat.id) == match) {
                send(seat, GameProto.Message.newBuilder().setInGame(GameProto.InGame.newBuilder()
                        .setCode(GameProto.InGame.Code.DRAW_OFFER).setDrawOffers(match.drawOffers)).build());
            }
        }
        if (agreed) {
            GameState last = GameState.copy(match.state);
            last.phase = GamePhase.DRAW;
            last.selected = null;
            last.legalMoves.clear();
            match.state = last;
            end(match, GameProto.EndCause.ON_BOARD, null);
        }
    }

    static boolean agrees(GameProto.DrawOfferState.Offer offer) {
        return offer == GameProto.DrawOfferState.Offer.OFFERED || offer == GameProto.DrawOfferState.Offer.ACCEPTED;
    }

    void queue(Account account, GameProto.Request.Code code) {
        queued.remove(account);
        for (Map.Entry<Account, Object[]> waiting : queued.entrySet()) {
            if (waiting.getValue()[0] == code) {
                queued.remove(waiting.getKey());
                start(waiting.getKey(), account, code);
                return;
            }
        }
        queued.put(account, new Object[]{code, System.currentTimeMillis()});
    }

    /** Seats the longer waiting player as black; both get NEW_MATCH and their new lists. */
    Match start(Account black, Account white, GameProto.Request.Code code) {
        Match match = new Match(nextId++, black, white, code == GameProto.Request.Code.NEW_RANKED_MATCH,
                code == GameProto.Request.Code.NEW_LIVE_MATCH);
        matches.add(match);
        for (Account seat : new Account[]{black, white}) {
            if (seat == opponent) {
                clock.schedule(() -> {
                    synchronized (this) {
                        ready(match, opponent);
                    }
                }, opponentPause, TimeUnit.MILLISECONDS);
            } else {
                open(seat, match.id);
            }
            sendDigest(seat);
        }
        return match;
    }

    /** Opens one of the player's matches: its NEW_MATCH; the other seat, if it has it open, hears the player is there. */
    void open(Account account, long id) {
        for (Match match : matches) {
            if (match.id != id || (match.black != account && match.white != account)) continue;
            opened.put(account.id, match);
            send(account, GameProto.Message.newBuilder().setInGame(GameProto.InGame.newBuilder()
                    .setCode(GameProto.InGame.Code.NEW_MATCH).setState(match.game()).setDetails(match.details())
                    .setDrawOffers(match.drawOffers)).build());
            if (opened.get(match.other(account).id) == match) {
                send(match.other(account), GameProto.Message.newBuilder().setInGame(GameProto.InGame.newBuilder()
                        .setCode(GameProto.InGame.Code.PLAYER_CONNECTED).setDetails(match.details())).build());
            }
        }
    }

    /** The player leaves its open match; a live match that is not over ends, lost by the one who left. */
    void leave(Account account, GameProto.EndCause cause) {
        Match match = opened.remove(account.id);
        if (match != null && match.live && !match.over) end(match, cause, match.side(account));
    }

    /** READY goes on to the other seat; once both are ready, the match's first state goes to both. */
    void ready(Match match, Account account) {
        if (match.over || !match.ready.add(account.id)) return;
        Account other = match.other(account);
        if (opened.get(other.id) == match) {
            send(other, GameProto.Message.newBuilder().setInGame(GameProto.InGame.newBuilder()
                    .setCode(GameProto.InGame.Code.READY)).build());
        }
        if (match.ready.size() == 2) sendState(match);
        opponentTurn(match);
    }

    /** A move of the seat to play that the project's rules allow; any other is refused and the mover gets the state again. */
    void move(Match match, Account account, GameProto.Move move) {
        GameState next = match.over || match.state.turn != match.side(account) ? null : play(match.state, move);
        if (next == null) {
            send(account, state(match));
            return;
        }
        Side turn = match.state.turn;
        match.state = GameState.fromProto(game(next, match.endCause));
        match.moves.add(move);
        if (match.state.isOver()) {
            end(match, GameProto.EndCause.ON_BOARD, null);
            return;
        }
        sendState(match);
        if (match.state.turn != turn) {
            match.turnSince = System.currentTimeMillis();
            sendDigest(match.black);
            sendDigest(match.white);
        }
        opponentTurn(match);
    }

    /**
     * The proto move played by the rules on a copy of the state: the state it leads to, or null when
     * the rules give no move of that type there.
     */
    public static GameState play(GameState state, GameProto.Move move) {
        GameState next = GameState.copy(state);
        Position source, target;
        try {
            source = move.hasSource() ? Position.fromProto(move.getSource(), true) : null;
            target = move.hasTarget() ? Position.fromProto(move.getTarget(), true) : null;
        } catch (ArrayIndexOutOfBoundsException offTheBoard) {
            return null;
        }
        Move result = null;
        switch (move.getType()) {
            case PLACEMENT:
                if (next.phase == GamePhase.SETUP && target != null && next.legalMoves.contains(target, false))
                    result = next.placeStartingPieces(target);
                break;
            case SELECT:
            case DESELECT:
            case SWITCH:
            case ACTION:
                if ((next.phase == GamePhase.SWITCH || next.phase == GamePhase.ACTION) && target != null
                        && (source == null || source.equals(next.selected)))
                    result = next.selectOrMove(target);
                break;
            case END_ACTION:
                if (next.phase == GamePhase.ACTION && source != null && source.equals(next.selected))
                    result = next.cancelActions(source);
                break;
            case SKIP:
                result = next.endActionPhase();
                break;
            default:
                break;
        }
        // The app's move types are the .proto's plus one.
        return result != null && result.type == move.getTypeValue() + 1 ? next : null;
    }

    /**
     * Ends the match: on the board as its state says, else the loser's side loses by the cause.
     * A ranked win counts for the winner; both seats get the final state and their new lists.
     */
    void end(Match match, GameProto.EndCause cause, Side loser) {
        if (loser != null) {
            GameState last = GameState.copy(match.state);
            last.phase = GamePhase.WIN;
            last.turn = Side.opposite(loser);
            last.selected = null;
            last.legalMoves.clear();
            match.state = last;
        }
        match.over = true;
        match.endCause = cause;
        if (match.ranked && match.state.phase == GamePhase.WIN) {
            synchronized (store) {
                match.seat(match.state.turn).rankedWins++;
            }
        }
        sendState(match);
        sendDigest(match.black);
        sendDigest(match.white);
    }

    /** Every 100 ms: a player alone in a queue long enough meets the stand-in's opponent; a turn past the limit ends its match. */
    synchronized void tick() {
        long now = System.currentTimeMillis();
        for (Map.Entry<Account, Object[]> waiting : new ArrayList<>(queued.entrySet())) {
            if (now - (Long) waiting.getValue()[1] >= opponentAfter) {
                queued.remove(waiting.getKey());
                start(waiting.getKey(), opponent, (GameProto.Request.Code) waiting.getValue()[0]);
            }
        }
        for (Match match : new ArrayList<>(matches)) {
            if (!match.over && now - match.turnSince > turnLimit) end(match, GameProto.EndCause.TIMEOUT, match.state.turn);
        }
    }

    /** On the stand-in opponent's turn, one step of it after a pause. */
    void opponentTurn(Match match) {
        if (match.over || match.opponentStep || match.seat(match.state.turn) != opponent
                || !match.ready.contains(opponent.id)) return;
        match.opponentStep = true;
        clock.schedule(() -> {
            synchronized (this) {
                match.opponentStep = false;
                GameProto.Move move = opponentMove(match.state);
                if (!match.over && move != null) move(match, opponent, move);
            }
        }, opponentPause, TimeUnit.MILLISECONDS);
    }

    /**
     * A step chosen at random among those the rules allow: a placement, a selection that leads to a
     * move, a swap or an action, and now and then (or when nothing else is left) the end of the
     * action phase.
     */
    GameProto.Move opponentMove(GameState state) {
        List<GameProto.Move> moves = new ArrayList<>(), passes = new ArrayList<>();
        GameProto.Position selected = Position.toProto(state.selected);
        if (state.phase == GamePhase.SETUP) {
            for (Position target : state.legalMoves) moves.add(move(GameProto.Move.Type.PLACEMENT, null, target));
        } else if (selected == null) {
            for (Position[] row : Position.grid) {
                for (Position square : row) {
                    GameProto.Move select = move(GameProto.Move.Type.SELECT, null, square);
                    GameState next = state.board.pieceAt(square) == null ? null : play(state, select);
                    if (next != null && next.legalMoves.size > 0) moves.add(select);
                }
            }
            passes.add(move(GameProto.Move.Type.SKIP, null, null));
        } else {
            for (Position target : state.legalMoves) {
                moves.add(move(state.phase == GamePhase.SWITCH ? GameProto.Move.Type.SWITCH : GameProto.Move.Type.ACTION, state.selected, target));
            }
            passes.add(move(GameProto.Move.Type.END_ACTION, state.selected, null));
            passes.add(move(GameProto.Move.Type.DESELECT, null, state.selected));
        }
        moves.removeIf(move -> play(state, move) == null);
        passes.removeIf(move -> play(state, move) == null);
        List<GameProto.Move> from = !moves.isEmpty() && (passes.isEmpty() || random.nextInt(6) > 0) ? moves : passes;
        return from.isEmpty() ? null : from.get(random.nextInt(from.size()));
    }

    static GameProto.Move move(GameProto.Move.Type type, Position source, Position target) {
        GameProto.Move.Builder move = GameProto.Move.newBuilder().setType(type);
        if (source != null) move.setSource(Position.toProto(source));
        if (target != null) move.setTarget(Position.toProto(target));
        return move.build();
    }

    GameProto.Message state(Match match) {
        return GameProto.Message.newBuilder().setInGame(GameProto.InGame.newBuilder()
                .setCode(GameProto.InGame.Code.STATE).setState(match.game())).build();
    }

    /** The state to each seat that has the match open. */
    void sendState(Match match) {
        for (Account seat : new Account[]{match.black, match.white}) {
            if (opened.get(seat.id) == match) send(seat, state(match));
        }
    }

    void sendDigest(Account account) {
        if (account != opponent) send(account, server.digest(account));
    }

    void send(Account account, GameProto.Message message) {
        GameServer.Connection connection = server.connections.get(account.id);
        if (connection != null) connection.send(message);
    }

    /** The state as the .proto's Game: one column per row of the board, an empty piece for an empty square. */
    public static GameProto.Game game(GameState state, GameProto.EndCause cause) {
        GameProto.Pieces.Builder pieces = GameProto.Pieces.newBuilder().setWidth(state.board.pieces.length);
        for (Piece[] row : state.board.pieces) {
            GameProto.Column.Builder column = GameProto.Column.newBuilder().setHeight(state.board.columns());
            for (Piece piece : row) {
                GameProto.Piece.Builder out = GameProto.Piece.newBuilder();
                if (piece != null && piece.getKind() != null) {
                    out.setType(GameProto.Piece.Type.valueOf(piece.getKind().name())).setId(piece.id)
                            .setColour(colour(piece.side)).setHealth(piece.charges);
                    for (Position target : piece.targets) out.addActedOn(Position.toProto(target));
                }
                column.addPieces(out);
            }
            pieces.addColumns(column);
        }
        GameProto.Game.Builder game = GameProto.Game.newBuilder().setTurn(colour(state.turn)).setPieces(pieces)
                .setPhase(GameProto.Phase.valueOf(state.phase.name())).setBlackSkips(state.blackSkips)
                .setWhiteSkips(state.whiteSkips).setEndCause(cause);
        if (state.selected != null) game.setSelected(Position.toProto(state.selected));
        return game.build();
    }

    static GameProto.Colour colour(Side side) {
        return side == Side.BLACK ? GameProto.Colour.BLACK : side == Side.WHITE ? GameProto.Colour.WHITE
                : GameProto.Colour.UNKNOWN_COLOUR;
    }
}
