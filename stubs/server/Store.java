// Stands in for the servers' database: one process-wide, in-memory store of the accounts that the
// backend stand-in and the game-server stand-in share.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Store {
    public static final Store STORE = new Store();

    /** The coins a new account starts with. */
    public static int startingCoins = Integer.getInteger("stubs.startingCoins", 500);
    /** The containers a new account holds (skin_unlock ids of the backend's catalog, comma-separated). */
    public static String startingContainers = System.getProperty("stubs.startingContainers", "unlock_halloween");

    /** One item an account owns: the catalog's id and class, its own instance id and its uses. */
    public static final class Item {
        public final String itemId, itemClass, instanceId = token();
        public int remainingUses = 1;

        public Item(String itemId, String itemClass) {
            this.itemId = itemId;
            this.itemClass = itemClass;
        }
    }

    public static final class Account {
        public final String id;
        public String deviceId, username, email, password, pushToken;
        /** The session tickets and game-server tokens handed out; each login adds one, all stay valid. */
        public final Set<String> tickets = new HashSet<>(), gameTokens = new HashSet<>();
        public String displayName = "";
        public int coins = startingCoins;
        /** Ranked matches won (the leaderboard's statistic). */
        public int rankedWins;
        /** Read-only data (Skin, PieceSkins, Features) as stored values. */
        public final Map<String, String> readOnly = new HashMap<>();
        /** Usage events written by the app: name and JSON body (read by tests while the app writes). */
        public final List<String> events = new CopyOnWriteArrayList<>();
        /** The items the account owns (piece skins, skins, containers, post-game stats; read by tests while the app buys). */
        public final List<Item> items = new CopyOnWriteArrayList<>();

        {
            for (String container : startingContainers.split(",")) {
                if (!container.isBlank()) items.add(new Item(container.trim(), "skin_unlock"));
            }
        }

        Account(String id) {
            this.id = id;
        }
    }

    public final List<Account> accounts = new ArrayList<>();
    private long next = 0x1000;

    public synchronized Account create() {
        Account account = new Account(Long.toHexString(next++).toUpperCase());
        accounts.add(account);
        return account;
    }

    /** The account whose field (as read by the getter) equals the value, ignoring case for names. */
    public synchronized Account find(Function<Account, String> field, String value) {
        if (value == null) return null;
        for (Account account : accounts) {
            String own = field.apply(account);
            if (own != null && own.equalsIgnoreCase(value)) return account;
        }
        return null;
    }

    public synchronized Account byId(String id) {
        return find(a -> a.id, id);
    }

    public synchronized Account byTicket(String ticket) {
        return holding(a -> a.tickets, ticket);
    }

    /** The account that was handed the token (a session ticket or a game-server token). */
    public synchronized Account holding(Function<Account, Set<String>> tokens, String token) {
        for (Account account : accounts) if (tokens.apply(account).contains(token)) return account;
        return null;
    }

    /** A fresh random token for a ticket or the game server's session. */
    public static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
