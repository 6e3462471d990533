/*
 * Keeps a persistent TLS connection to the game server on port 1324 and moves protobuf messages
 * between it and three queues shared with the caller. The constructor connects. handshake must
 * then succeed before start(), because it sends the token and sets the timestamps the loops check.
 * run() starts a ReceiverThread, which passes each frame to handleMessage, and a SenderThread,
 * which drains outbox and sends keep-alives; run() itself watches for server silence.
 * handleMessage updates match, digest and online-count state and forwards most messages to inbox,
 * while live invites go to invites instead.
 */
package app.crossbow;

import com.jallaro.feud.proto.auth.Auth;
import com.jallaro.feud.proto.auth.Auth.ClientHandshake;
import com.jallaro.feud.proto.auth.Auth.HandshakeResponse;
import com.jallaro.feud.proto.game.GameProto.Colour;
import com.jallaro.feud.proto.game.GameProto.DrawOfferState;
import com.jallaro.feud.proto.game.GameProto.Invite;
import com.jallaro.feud.proto.game.GameProto.MatchSummary;
import com.jallaro.feud.proto.game.GameProto.MatchesDigest;
import com.jallaro.feud.proto.game.GameProto.Message;

import app.ai.HintTask;
import badge.BadgeUpdater;
import app.core.LauncherPlatform;
import engine.Services;
import support.Paths;
import game.side.Side;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class CrossbowClient extends Thread {
    /**
     * Messages handed on to the caller by handleMessage. STATUS, LIVE_INVITE and a NEW_MATCH
     * arriving while session state is not 9 are not added.
     */
    public final ConcurrentLinkedQueue<Message> inbox;
    public final ConcurrentLinkedQueue<Invite> invites;
    /**
     * Shared with the caller. handleMessage writes its state: 9 on a new match, and 1 on a login
     * conflict. ReceiverThread also writes 1 on a read failure.
     */
    public final GameSession session;
    /**
     * Filled by the caller and drained by SenderThread, one message per 10 ms pass.
     */
    public final ConcurrentLinkedQueue<Message> outbox;
    public final Socket socket;
    public final String token;
    /**
     * Set at handshake and by each keep-alive only. Sending queued messages does not move it, so
     * keep-alives still go out every five seconds on a busy connection.
     */
    public long lastSendTime;
    /**
     * Set by a successful handshake and by each STATUS message; run() stops once more than 30
     * seconds pass without an update.
     */
    public long lastServerTime;
    public MatchesDigest lastDigest;
    /**
     * Digests flagged old are kept here apart from the current one, and only the current one
     * drives the badge count.
     */
    public MatchesDigest oldDigest;
    /**
     * Replaced on each NEW_MATCH and null before the first one, which DRAW_OFFER and
     * PLAYER_CONNECTED both dereference.
     */
    public GameData currentMatch;
    /**
     * Read and written by run(), the receiver and the sender on their own threads; false ends all
     * three loops.
     */
    public volatile boolean running;
    /**
     * Starts at 1 and is overwritten by each STATUS message.
     */
    public int onlineCount;

    /**
     * A connect failure is only logged. socket then keeps the
     * unconnected socket, or null if creation itself threw.
     */
    public CrossbowClient(GameSession session, String host, String token, ConcurrentLinkedQueue<Message> outbox, ConcurrentLinkedQueue<Message> inbox, ConcurrentLinkedQueue<Invite> invites) {
        this.token = token;
        this.session = session;
        this.outbox = outbox;
        this.inbox = inbox;
        this.invites = invites;
        setName("CrossbowRoot");
        setDaemon(true);
        this.running = false;
        this.onlineCount = 1;
        // The socket is created unconnected so its protocols and options are set before connect.
        SocketFactory socketFactory = SSLSocketFactory.getDefault();
        Socket newSocket = null;
        try {
            newSocket = socketFactory.createSocket();
            if (newSocket instanceof SSLSocket) {
                ((SSLSocket) newSocket).setEnabledProtocols(new String[]{"TLSv1.2"});
            } else {
                Services.app.warn("Crossbow", "not an SSL socket!");
            }
            newSocket.setKeepAlive(true);
            newSocket.setTrafficClass(20);
            newSocket.setTcpNoDelay(true);
            // Ranks low latency above short connection time and high bandwidth.
            newSocket.setPerformancePreferences(0, 1, 0);
            newSocket.setSoLinger(false, 0);
            // Zero disables the read timeout, so the receiver's read blocks until data arrives or
            // the socket closes; run() judges liveness by lastServerTime instead.
            newSocket.setSoTimeout(0);
            // A connect timeout of 0 waits with no limit.
            newSocket.connect(new InetSocketAddress(host, 1324), 0);
            // The server's certificate must name the host, as for HTTPS; else the socket is closed.
            if (newSocket instanceof SSLSocket && !HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ((SSLSocket) newSocket).getSession())) {
                newSocket.close();
                // SSLPeerUnverifiedException is an IOException, so the catch below logs it and
                // socket keeps the closed socket.
                throw new SSLPeerUnverifiedException("Certificate does not name " + host);
            }
        } catch (IOException e) {
            Services.app.error("Crossbow", "Failed to create socket", e);
        }
        // Assigned after the try so the final field is set once on every path, including failure.
        this.socket = newSocket;
    }

    /**
     * Runs on the receiver thread. Each message type updates client or session state, and any case
     * that breaks rather than returns ends by adding the message to inbox. NEW_MATCH, STATUS and
     * LIVE_INVITE return early.
     */
    public static void handleMessage(CrossbowClient crossbowClient, Message message) {
        switch (message.getTypeCase()) {
            case IN_GAME:
                switch (message.getInGame().getCode()) {
                    case NEW_MATCH:
                        Services.app.debug("Crossbow", "new match");
                        // GameData is built relative to this player's id, which gives the player's
                        // side and the opponent's id, name, avatar and badges.
                        crossbowClient.currentMatch = new GameData(crossbowClient.session.playerId(), message.getInGame().getState(), message.getInGame().getDetails(), message.getInGame().getDrawOffers());
                        String opponentId = crossbowClient.currentMatch.opponentId;
                        if (opponentId != null && !opponentId.isEmpty()) {
                            // The avatar hint runs only for a non-empty opponent id. The badge
                            // task below starts even when the id is null or empty.
                            new Thread(new HintTask(crossbowClient.session, opponentId, crossbowClient.currentMatch.fetchedAvatar, 2)).start();
                        }
                        new Thread(new MultiRunnable(crossbowClient.session, crossbowClient.currentMatch.opponentId, crossbowClient.currentMatch.badges, 0)).start();
                        // The message goes to inbox only when session state is already 9;
                        // otherwise this NEW_MATCH just switches the state.
                        if (crossbowClient.session.state == 9) {
                            crossbowClient.inbox.add(message);
                        }
                        crossbowClient.session.state = 9;
                        return;
                    // Each side's offer maps to a stage: OFFERED 2, DECLINED 3, ACCEPTED 4,
                    // anything else 1. Example: black OFFERED with white unset gives BoardState(2,
                    // 1).
                    case DRAW_OFFER: {
                        GameData matchData = crossbowClient.currentMatch;
                        DrawOfferState drawOfferState = message.getInGame().getDrawOffers();
                        int blackStage;
                        switch (drawOfferState.getBlack()) {
                            case OFFERED:
                                blackStage = 2;
                                break;
                            case DECLINED:
                                blackStage = 3;
                                break;
                            case ACCEPTED:
                                blackStage = 4;
                                break;
                            default:
                                blackStage = 1;
                                break;
                        }
                        int whiteStage;
                        switch (drawOfferState.getWhite()) {
                            case OFFERED:
                                whiteStage = 2;
                                break;
                            case DECLINED:
                                whiteStage = 3;
                                break;
                            case ACCEPTED:
                                whiteStage = 4;
                                break;
                            default:
                                whiteStage = 1;
                                break;
                        }
                        matchData.drawState = new BoardState(blackStage, whiteStage);
                        break;
                    }
                    case PLAYER_CONNECTED:
                        GameData gameData = crossbowClient.currentMatch;
                        // The opponent is the other seat: a black player takes the white id and
                        // name, and any other side takes the black ones.
                        gameData.opponentId = gameData.playerSide == Side.BLACK ? message.getInGame().getDetails().getWhiteId() : message.getInGame().getDetails().getBlackId();
                        gameData.opponent = gameData.playerSide == Side.BLACK ? message.getInGame().getDetails().getWhiteName() : message.getInGame().getDetails().getBlackName();
                        new Thread(new MultiRunnable(crossbowClient.session, crossbowClient.currentMatch.opponentId, crossbowClient.currentMatch.badges, 0)).start();
                        String newOpponentId = crossbowClient.currentMatch.opponentId;
                        if (!(newOpponentId == null || newOpponentId.isEmpty())) {
                            new Thread(new HintTask(crossbowClient.session, newOpponentId, crossbowClient.currentMatch.fetchedAvatar, 2)).start();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case DIGEST:
                if (message.getDigest().getOld()) {
                    // The old digest is only stored; the break still forwards the message to
                    // inbox.
                    crossbowClient.oldDigest = message.getDigest();
                    break;
                } else {
                    crossbowClient.lastDigest = message.getDigest();
                    // Count invites to this player and matches waiting on this player's move.
                    int badgeCount = 0;
                    for (Invite invite : crossbowClient.lastDigest.getInvitesList()) {
                        if (invite.getToId().equals(crossbowClient.session.playerId())) {
                            badgeCount++;
                        }
                    }
                    for (MatchSummary matchSummary : crossbowClient.lastDigest.getMatchesList()) {
                        // A match counts when this player is the side to move and the other seat
                        // has a non-empty id. Example: two invites to this player plus one match
                        // with this player as black, BLACK to move and a white id set gives 3.
                        if (matchSummary.getBlackId().equals(crossbowClient.session.playerId()) && matchSummary.getTurn() == Colour.BLACK && !matchSummary.getWhiteId().equals("")
                                || matchSummary.getWhiteId().equals(crossbowClient.session.playerId()) && matchSummary.getTurn() == Colour.WHITE && !matchSummary.getBlackId().equals("")) {
                            badgeCount++;
                        }
                    }
                    Services.app.debug("Crossbow", "Posting badges: " + badgeCount);
                    BadgeUpdater.applyCount(((LauncherPlatform) crossbowClient.session.platform).launcher, badgeCount);
                    break;
                }
            case STATUS:
                // A STATUS message is the liveness signal run() checks, so it refreshes
                // lastServerTime.
                crossbowClient.onlineCount = message.getStatus().getPlayersOnline();
                crossbowClient.lastServerTime = System.currentTimeMillis();
                return;
            case LIVE_INVITE:
                // Live invites go to the invites queue only, never to inbox.
                crossbowClient.invites.add(message.getLiveInvite());
                return;
            case ERROR:
                switch (message.getError().getCode()) {
                    case ALREADY_LOGGED_IN:
                        Services.app.warn("Crossbow", "Already logged in from another client");
                        // Setting running false ends the sender, the receiver and run(); the error
                        // message is still forwarded to inbox.
                        crossbowClient.session.state = 1;
                        crossbowClient.running = false;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        crossbowClient.inbox.add(message);
    }

    @Override
    public final void run() {
        // Set before the workers start, since each of their loops exits at once while running is
        // false.
        this.running = true;
        Thread receiverThread = new ReceiverThread(this);
        receiverThread.start();
        Thread senderThread = new SenderThread(this);
        senderThread.start();
        while (this.running) {
            try {
                // lastServerTime must already be set by handshake; with it still 0, the gap
                // exceeds 30000 ms and the loop ends on its first check.
                if (System.currentTimeMillis() - this.lastServerTime <= 30000) {
                    Thread.sleep(500);
                } else {
                    Services.app.warn("Crossbow", "Server timeout. Disconnected?");
                    break;
                }
            } catch (InterruptedException unused) {
                // An interrupt does not stop the watch; only a timeout or running turning false
                // does.
                Services.app.debug("Crossbow", "Sleep interrupted, continuing");
            }
        }
        try {
            // Closing the socket ends the receiver's blocked read. After a timeout running is
            // still true, so the receiver logs the IOException, sets running false and session
            // state 1, and the sender then stops on its next pass.
            this.socket.close();
            senderThread.join();
            receiverThread.join();
            Services.app.info("Crossbow", "Socket closed cleanly");
        } catch (Exception unused) {
            Services.app.warn("Crossbow", "Socket did not close cleanly");
        }
    }

    public final void handshake() throws HandshakeException {
        // The protocol version is read from an option on the proto file's descriptor, so a VERSION
        // status means this client's schema is one the server rejects.
        String version = Auth.getDescriptor().getOptions().getExtension(Auth.version);
        ClientHandshake clientHandshake = ClientHandshake.newBuilder().setToken(this.token).setProtocolVersion(version).build();
        try {
            // The handshake is written as its raw bytes with no length prefix, while the reply is
            // read as a framed message.
            this.socket.getOutputStream().write(clientHandshake.toByteArray());
        } catch (IOException unused) {
            throw new HandshakeException("Couldn't write handshake to socket");
        }
        Services.app.info("Crossbow", "Sent handshake. Awaiting response.");
        try {
            HandshakeResponse response = HandshakeResponse.parseFrom(readMessage());
            switch (response.getStatus()) {
                case OK:
                    // Both timestamps start now, so run() does not time out at once and the first
                    // keep-alive waits five seconds.
                    this.lastServerTime = System.currentTimeMillis();
                    this.lastSendTime = this.lastServerTime;
                    break;
                case UNAUTHORIZED:
                    throw new HandshakeException("Handshake failed: unauthorized");
                case VERSION:
                    throw new VersionException(version);
                default:
                    throw new HandshakeException("Handshake failed: unknown");
            }
        } catch (IOException e) {
            // A parse failure of the reply is also an IOException and ends up here as a
            // HandshakeException.
            e.printStackTrace();
            throw new HandshakeException("Couldn't read handshake response from socket");
        }
    }

    // Frames are a two-byte big-endian length followed by the payload.
    public final byte[] readMessage() throws IOException {
        byte[] sizeBytes = new byte[2];
        // A result of 1, or -1 at end of stream, skips the size branch and throws below.
        int read = this.socket.getInputStream().read(sizeBytes);
        if (read == 2) {
            // The size is unsigned, so 0 to 65535 is the usable range. Bytes 0x01 0x2C give 300.
            int size = ByteBuffer.wrap(sizeBytes).getShort() & 0xFFFF;
            byte[] payload = new byte[size];
            int total = 0;
            // read may return fewer bytes than asked, so reading repeats until the payload is
            // full. A size of 0 skips the loop and returns an empty array.
            while (total < size) {
                int count = this.socket.getInputStream().read(payload, total, size - total);
                // A return of -1 means end of stream; total is then short of size and the frame is
                // rejected.
                if (count < 0) {
                    break;
                }
                total += count;
            }
            if (total == size) {
                return payload;
            }
            throw new FrameException("Message received did not match size message");
        }
        throw new FrameException(Paths.join(read, "Size message was not a short. Size was "));
    }

    /**
     * Base type for handshake failures, so a catch of it also receives VersionException.
     */
    public class HandshakeException extends Exception {
        public HandshakeException(String message) {
            super(message);
        }
    }

    public final class VersionException extends HandshakeException {
        public VersionException(String version) {
            super(Paths.join("Protocol version ", version, " is too old"));
        }
    }

    /**
     * An IOException subtype, so ReceiverThread treats a bad frame like a lost connection.
     */
    public final class FrameException extends IOException {
        public FrameException(String message) {
            super(message);
        }
    }
}
