/*
 * Runs the online session's steps on the executor. connect logs in at the backend with the device
 * id and copies the account data. It then logs in at the game server for a token and opens the
 * socket, all under the session's lock. The int state records each stage; requestMatch,
 * setAccepting and leave check it before queuing requests on the outbox. The outbox, inbox and
 * invites queues are handed to the socket client. reset stops the client and clears what is
 * queued, and applyInventory turns post-game items into platform stats.
 */
package app.crossbow;

import app.core.LocaleHandler;
import app.core.PlatformBase;
import app.core.PlatformStats;
import app.stats.StatCounter;
import avatar.AvatarSkin;
import com.jallaro.feud.R;
import com.jallaro.feud.proto.auth.Auth;
import com.jallaro.feud.proto.game.GameProto;
import engine.Services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The online session: the backend account (api), the game server's login (authClient) and
 * socket (client), the queues the screens and the socket share, and the account data.
 * <p>
 * state: 1 NOT_LOGGED_IN, 2 LOGGING_IN, 3 LOGGED_IN_NO_NAME, 4 LOGGED_IN_OLD_VERSION, 5 LOGGED_IN,
 * 6 CONNECTING, 7 CONNECTED, 8 QUEUING, 9 IN_MATCH.
 */
public final class GameSession {
    public final LocaleHandler platform;
    public final PlayFabApi api;
    /** The game server's HTTPS login (null until the first login). */
    public volatile AuthClient authClient;
    /** The game server's socket (null while not connected). */
    public volatile CrossbowClient client;
    /**
     * Written on executor threads and read by the screens, so it is volatile for visibility.
     */
    public volatile int state = 1;
    /** Whether the lobby or CONNECT asked to go online: a later login then connects too. */
    public volatile boolean online;
    /**
     * 0 means no match is pending; reset puts it back to 0.
     */
    public final AtomicLong pendingMatchId = new AtomicLong();

    /** The session's background work: requests to the servers. */
    public final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "GameSession");
        // Daemon threads keep a request still running from holding the JVM open at exit.
        thread.setDaemon(true);
        return thread;
    });
    /** Messages for the game server, sent in the order they are added. */
    public final ConcurrentLinkedQueue<GameProto.Message> outbox = new ConcurrentLinkedQueue<>();
    /** Messages from the game server for the lobby and the match screens. */
    public final ConcurrentLinkedQueue<GameProto.Message> inbox = new ConcurrentLinkedQueue<>();
    /** Live invites received and not yet answered, oldest first. */
    public final ConcurrentLinkedQueue<GameProto.Invite> invites = new ConcurrentLinkedQueue<>();

    /** The game server's session token (null when logged out). */
    public volatile String token;
    /** The display name ("" until one is set, null when logged out) and the player id. */
    public volatile String displayName, userId;
    /** Whether the account has a user name and password. */
    public volatile boolean linked;
    /** The account's avatar skin; "default" shows no overlay. */
    public volatile AvatarSkin avatar = new AvatarSkin("default", null, 7);
    /** The account's piece skins; the same map is shown for the local side on every board. */
    public final BadgeMap badges = new BadgeMap();
    /**
     * Both names refer to the same map as badges, so a change through any of the three shows in
     * all.
     */
    public final BadgeMap localBadges = badges;
    public final BadgeMap defaultBadges = badges;
    /** The coin balance. */
    public final AtomicInteger currency = new AtomicInteger();
    /**
     * Filled by the inventory load and emptied by applyItems, which removes each container before
     * opening it.
     */
    public final Collection<Inventory.InventoryItem> containers = Collections.synchronizedList(new ArrayList<>());
    /** The message of the day, once fetched. */
    public volatile String motd;

    public GameSession(LocaleHandler platform) {
        this.platform = platform;
        this.api = new PlayFabApi(platform);
    }

    /** The opponent of the current match. */
    public static final class Opponent {
        public final String id;
        public final String name;

        public Opponent(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public String getUsername() {
        return displayName;
    }

    public String playerName() {
        return displayName;
    }

    public String playerId() {
        return userId;
    }

    /** The match the server last started (null outside a match). */
    public GameData currentGame() {
        // The volatile client is read once, so a concurrent reset cannot null it between the check
        // and the use.
        CrossbowClient conn = client;
        GameData game = conn != null ? conn.currentMatch : null;
        if (game != null) {
            // Each call copies an avatar that arrived since the last call, so the opponent's
            // profile fills in on a later call.
            game.applyAvatar();
        }
        return game;
    }

    /** The current match's opponent, or null while no one has taken the other seat. */
    public Opponent getOpponent() {
        GameData game = currentGame();
        // An empty id counts as no opponent, the same as null.
        if (game == null || game.opponentId == null || game.opponentId.isEmpty()) {
            return null;
        }
        return new Opponent(game.opponentId, game.opponent);
    }

    /**
     * Logs in when not logged in (device login at the backend, then the game server's login) and,
     * unless loginOnly, connects to the game server. Runs on the executor.
     */
    public Future<?> connect(final boolean loginOnly) {
        if (!loginOnly) {
            // Set on the calling thread before the task is queued; refresh reads it to decide
            // whether to open the socket after a later login.
            online = true;
        }
        return executor.submit(() -> {
            // One connect at a time: a second one (the start-up login and the lobby's) waits and
            // finds the session logged in.
            synchronized (this) {
                try {
                    // A null token also forces a login, whatever state says.
                    if (state == 1 || token == null) {
                        state = 2;
                        api.loginWithDeviceId();
                        applyAccount();
                        // The items go on their own task, so the game-server login does not wait
                        // for the inventory and container opening.
                        executor.submit(this::applyItems);
                        logIn();
                    }
                    // A login without a display name ends in state 3, so no socket is opened until
                    // a name is set.
                    if (!loginOnly && state == 5) {
                        openConnection();
                    }
                } catch (Exception e) {
                    Services.app.error("Networker", "Failed to connect", e);
                    // Any exception from the login steps leaves state 1; online keeps its value.
                    state = 1;
                }
            }
        });
    }

    /**
     * The account changed on the servers (a login, a display name): when registered, logs in at the
     * game server again for the new name and flags; else only the state is worked out again.
     */
    public void refresh(final boolean registered) {
        executor.submit(() -> {
            try {
                if (registered) {
                    // A different backend id means another account is logged in, so its skins and
                    // items are read before the game-server login.
                    if (api.playFabId != null && !api.playFabId.equals(userId)) {
                        readAccount();
                    }
                    logIn();
                    if (online && state == 5) {
                        openConnection();
                    }
                } else if (state == 3 || state == 5) {
                    // An unregistered refresh only moves between states 3 and 5 by whether a
                    // display name exists; other states are left alone.
                    state = displayName == null || displayName.isEmpty() ? 3 : 5;
                }
            } catch (Exception e) {
                Services.app.error("Networker", "Failed to refresh the account", e);
                state = 1;
            }
        });
    }

    /** Takes the account data the backend login brought. */
    void applyAccount() {
        // Taken from the backend first; logIn later overwrites it with the id the game server
        // reports.
        userId = api.playFabId;
        // A skin without a value leaves the current avatar in place.
        if (api.skin != null && api.skin.value != null) {
            avatar = api.skin;
        }
        if (api.pieceSkins != null) {
            // Cleared and refilled in place, since localBadges and defaultBadges are the same map.
            badges.badges.clear();
            badges.badges.putAll(api.pieceSkins.badges);
        }
        currency.set(api.virtualCurrency);
    }

    /**
     * After a login by user name, which brings only the ticket and the id: the new account's skins,
     * then its items and coins.
     */
    void readAccount() {
        try {
            String skin = api.getSkin(api.playFabId);
            // A missing skin becomes the default avatar.
            avatar = new AvatarSkin(skin == null ? "default" : skin, null, 7);
            BadgeMap pieceSkins = api.getPieceSkins(api.playFabId);
            badges.badges.clear();
            badges.badges.putAll(pieceSkins.badges);
        } catch (RequestException e) {
            Services.app.error("Networker", "Failed to read the account's skins", e);
        }
        applyItems();
    }

    /** Applies the inventory (InventoryLoader), then opens the containers it kept. */
    void applyItems() {
        new InventoryLoader(this).run();
        // Looping over an array copy lets each container be removed from the shared list during
        // the loop.
        for (Inventory.InventoryItem container : containers.toArray(new Inventory.InventoryItem[0])) {
            containers.remove(container);
            Services.app.info("Networker", "Opening container " + container.itemId);
            new OpenContainerTask(this, container).run();
        }
    }

    /** The game server's login with the backend session: its token, the display name, the flags. */
    void logIn() throws RequestException {
        // Set here as well, since refresh calls logIn without going through connect.
        state = 2;
        if (authClient == null) {
            // Built on the first login and reused for every later one.
            authClient = new AuthClient(Services.app.getString(R.string.server_host));
        }
        Auth.LoginResponse response = authClient.login(api.sessionTicket);
        token = response.getToken();
        userId = response.getPlayFabId();
        displayName = response.getDisplayName();
        linked = response.getHasUsername();
        // An empty display name means the account still needs a name (3); any other name means
        // fully logged in (5).
        state = displayName.isEmpty() ? 3 : 5;
    }

    /** Opens the socket: handshake, then the client's threads; CONNECTED, or the reason it failed. */
    void openConnection() {
        state = 6;
        CrossbowClient conn = new CrossbowClient(this, Services.app.getString(R.string.server_host), token, outbox, inbox, invites);
        try {
            conn.handshake();
        } catch (CrossbowClient.VersionException e) {
            Services.app.warn("Networker", e.getMessage());
            // A version mismatch ends at state 4 instead of 1, and the connection is not kept.
            state = 4;
            return;
        } catch (Exception e) {
            Services.app.error("Networker", "Failed to connect to the game server", e);
            state = 1;
            return;
        }
        // The client is published only after a successful handshake, so currentGame never sees one
        // that failed.
        client = conn;
        state = 7;
        conn.start();
    }

    /**
     * Stops the client, forgets the pending match and the queued messages and goes back to not
     * logged in.
     */
    public void reset() {
        CrossbowClient conn = client;
        if (conn != null) {
            // The client is only told to stop through its flag; its threads are not waited for.
            conn.running = false;
        }
        client = null;
        state = 1;
        pendingMatchId.set(0L);
        outbox.clear();
        inbox.clear();
        invites.clear();
    }

    /** Leaves the current match: the server is told, the session is back in the lobby. */
    public void leave() {
        // The server is told only from state 9; in any other state only the local match is
        // dropped.
        if (state == 9) {
            send(GameProto.Request.Code.LEAVE_MATCH, 0L, "");
            state = 7;
        }
        CrossbowClient conn = client;
        if (conn != null) {
            conn.currentMatch = null;
        }
    }

    /** Asks the server for a match: 1 ranked, 2 unranked, 3 live; only while connected. */
    public void requestMatch(int kind) {
        // Calls outside state 7 do nothing, so a second request while queuing sends nothing.
        if (state != 7) {
            return;
        }
        // Any kind other than 1 or 2 asks for a live match.
        send(kind == 1 ? GameProto.Request.Code.NEW_RANKED_MATCH
                : kind == 2 ? GameProto.Request.Code.NEW_UNRANKED_MATCH
                : GameProto.Request.Code.NEW_LIVE_MATCH, 0L, "");
        state = 8;
    }

    /** Whether the session stays in the match queue: false leaves it. */
    public void setAccepting(boolean accepting) {
        // Only leaving the queue is acted on, and only from state 8; passing true changes nothing.
        if (!accepting && state == 8) {
            send(GameProto.Request.Code.LEAVE_QUEUE, 0L, "");
            state = 7;
        }
    }

    /** Queues a lobby request (an invite or match id, or a player id) for the game server. */
    public void send(GameProto.Request.Code code, long id, String playerId) {
        // Every request carries all three fields; callers here pass 0 and "" when they have no id
        // or player.
        outbox.add(GameProto.Message.newBuilder()
                .setRequest(GameProto.Request.newBuilder()
                        .setCode(code).setId(id).setPlayerId(playerId))
                .build());
    }

    /** Fetches the inventory; the coin balance follows it. */
    public Future<Inventory> loadInventory() {
        return executor.submit(() -> {
            // The coin balance is read from api after the task runs.
            Inventory inventory = (Inventory) new StoreItemsTask(api, 0).call();
            currency.set(api.virtualCurrency);
            return inventory;
        });
    }

    /** Writes a usage event at the backend, in the background; only when logged in there. */
    public void logEvent(final String name, final BaseConfigurator body) {
        // Without a backend session ticket the event is dropped, not queued for later.
        if (api.sessionTicket == null) {
            return;
        }
        executor.submit(() -> {
            try {
                api.writePlayerEvent(name, body);
            } catch (Exception e) {
                // A failed write is logged and not rethrown, so the caller never sees it.
                Services.app.error("Networker", "Failed to write event " + name, e);
            }
        });
    }

    /**
     * Post-game stats from the inventory (wins by condition, losses and the two special ones):
     * counted in the platform's stats as the local games count them (wins as win_condition_<id>,
     * losses in the lost-in-a-row gauge), then flushed; the two special ones are logged.
     */
    public static void applyInventory(GameSession session, Inventory.InventoryItem[] wins, Inventory.InventoryItem[] losses, boolean beatJallaro, boolean clumsy) {
        // Throws if the platform is not a PlatformBase; with null stats only the counting and the
        // log remain.
        PlatformStats stats = ((PlatformBase) session.platform).stats;
        int count = 0;
        for (Inventory.InventoryItem item : wins) {
            // Every win item's remaining uses count toward the logged total, even when its end
            // condition is 0 and nothing is recorded.
            count += item.remainingUses;
            if (stats != null && item.endCondition != 0) {
                StatCounter.recordCondition(stats, item.endCondition, item.remainingUses);
            }
        }
        for (Inventory.InventoryItem item : losses) {
            // Each loss writes one log line naming the gauge.
            Services.app.log("BasePlatformStatsHandle", "Incremented gauge matches_lost_in_a_row");
        }
        if (stats != null) {
            // Flushed once after all items, not once per item.
            stats.flushStats();
        }
        // Win items with 3 and 1 uses and one loss item log "4 wins, 1 losses".
        Services.app.info("Networker", "Post-game stats: " + count + " wins, " + losses.length + " losses"
                + (beatJallaro ? ", beat_jallaro" : "") + (clumsy ? ", clumsy" : ""));
    }
}
