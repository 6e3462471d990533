// Stands in for the game server: its HTTPS login (/auth/login, /auth/setDisplayName on 1323) and its
// TLS socket (1324): the raw handshake, then frames of a 2-byte length and one Message both ways,
// STATUS with the players online, and each player's DIGEST.
package server;

import static server.Servers.obj;

import com.jallaro.feud.proto.auth.Auth;
import com.jallaro.feud.proto.game.GameProto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import json.JsonNode;
import json.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import server.Servers.Failure;
import server.Store.Account;

public final class GameServer implements HttpHandler {
    /** How often STATUS goes to every connected player, in ms. */
    public static long statusEvery = Long.getLong("stubs.statusMillis", 10000);
    final Store store = Store.STORE;
    /** The connected players by account id. */
    public final Map<String, Connection> connections = new ConcurrentHashMap<>();
    /** The matches, their queues and the stand-in's own opponent. */
    public final Matches matches = new Matches(this);

    GameServer(SSLContext tls) throws IOException {
        ServerSocket listener = tls.getServerSocketFactory().createServerSocket(1324, 50, InetAddress.getLoopbackAddress());
        daemon("GameServer", () -> {
            while (true) {
                try {
                    Socket socket = listener.accept();
                    daemon("GameServerConnection", () -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
        daemon("GameServerStatus", () -> {
            while (true) {
                try {
                    Thread.sleep(statusEvery);
                } catch (InterruptedException e) {
                    return;
                }
                broadcastStatus();
            }
        });
    }

    static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            JsonNode in = new JsonParser().parse(Servers.body(exchange));
            String answer;
            synchronized (store) {
                Account account = store.byTicket(in.getString("token"));
                if (account == null) throw new Failure(401, 401, "Unauthorized");
                if (exchange.getRequestURI().getPath().endsWith("/setDisplayName")) {
                    String name = in.getString("displayName");
                    Account holder = store.find(a -> a.displayName, name);
                    if (holder != null && holder != account) throw new Failure(400, 400, "NameTaken");
                    account.displayName = name;
                    answer = "{}";
                } else {
                    String token = Store.token();
                    account.gameTokens.add(token);
                    answer = obj("displayName", account.displayName, "playFabId", account.id,
                            "token", token, "hasUsername", account.username != null).json();
                }
            }
            Servers.reply(exchange, 200, answer);
        } catch (Failure failure) {
            Servers.reply(exchange, failure.status, failure.json());
        } catch (RuntimeException e) {
            Servers.reply(exchange, 400, new Failure(400, 400, e.toString()).json());
        }
    }

    /** One player's socket. */
    public final class Connection {
        public final Account account;
        final Socket socket;

        Connection(Account account, Socket socket) {
            this.account = account;
            this.socket = socket;
        }

        /** Sends one frame: the length and the message in one write. */
        public synchronized void send(GameProto.Message message) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame(message.toByteArray()));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A frame: the 2-byte length, then the bytes (written at once: the client reads both length bytes in one read). */
    static byte[] frame(byte[] bytes) {
        return ByteBuffer.allocate(bytes.length + 2).putShort((short) bytes.length).put(bytes).array();
    }

    void serve(Socket socket) {
        Connection connection = null;
        try {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[4096];
            int read = in.read(buffer);
            if (read <= 0) return;
            Auth.ClientHandshake handshake = Auth.ClientHandshake.parseFrom(ByteBuffer.wrap(buffer, 0, read));
            Account account;
            synchronized (store) {
                account = store.holding(a -> a.gameTokens, handshake.getToken());
            }
            Auth.HandshakeResponse.Status status = account == null ? Auth.HandshakeResponse.Status.UNAUTHORIZED
                    : handshake.getProtocolVersion().equals(Auth.getDescriptor().getOptions().getExtension(Auth.version))
                    ? Auth.HandshakeResponse.Status.OK : Auth.HandshakeResponse.Status.VERSION;
            socket.getOutputStream().write(frame(Auth.HandshakeResponse.newBuilder().setStatus(status).build().toByteArray()));
            if (status != Auth.HandshakeResponse.Status.OK) return;
            connection = new Connection(account, socket);
            // A player who comes back at once (a screen change drops the old socket) is let in
            // once the old socket has gone; a second client of the same account is refused.
            for (int wait = 0; connections.containsKey(account.id) && wait < 30; wait++) Thread.sleep(50);
            if (connections.putIfAbsent(account.id, connection) != null) {
                connection.send(GameProto.Message.newBuilder().setError(GameProto.Error.newBuilder()
                        .setCode(GameProto.Error.Code.ALREADY_LOGGED_IN)).build());
                connection = null;
                return;
            }
            broadcastStatus();
            connection.send(digest(account));
            DataInputStream frames = new DataInputStream(in);
            while (true) {
                int length = frames.readUnsignedShort();
                if (length == 0) continue; // a keep-alive
                byte[] bytes = new byte[length];
                frames.readFully(bytes);
                received(connection, GameProto.Message.parseFrom(bytes));
            }
        } catch (IOException | InterruptedException e) {
            // The player went away.
        } finally {
            if (connection != null) {
                if (connections.remove(connection.account.id, connection)) matches.disconnected(connection.account);
                broadcastStatus();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A message from a connected player. */
    void received(Connection from, GameProto.Message message) {
        matches.received(from.account, message);
    }

    /** The player's lists: the invites and the current matches. */
    GameProto.Message digest(Account account) {
        return GameProto.Message.newBuilder().setDigest(GameProto.MatchesDigest.newBuilder().setOld(false)
                .addAllInvites(matches.invites(account)).addAllMatches(matches.list(account, false))).build();
    }

    void broadcastStatus() {
        GameProto.Message status = GameProto.Message.newBuilder()
                .setStatus(GameProto.Status.newBuilder().setPlayersOnline(connections.size())).build();
        for (Connection connection : connections.values()) connection.send(status);
    }
}
