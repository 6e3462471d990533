// Stands in for the backend API (the account, shop and news service the game reaches through
// PlayFabApi): POST /Client/<Call> with JSON in and out, answers under "data" with status 200, a
// refusal as an error status with its code; every answer is worked out from the request and the
// store.
package server;

import static server.Servers.array;
import static server.Servers.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import json.JsonNode;
import json.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Servers.Failure;
import server.Store.Account;

public final class Backend implements HttpHandler {
    final Store store = Store.STORE;
    /** The one statistic the leaderboards show: the ranked wins the game server counts. */
    public static final String STATISTIC = "ranked_wins";
    /** The title's news, newest first (the first is the lobby's message of the day). */
    public static final List<String> news = new CopyOnWriteArrayList<>(
            List.of(System.getProperty("stubs.news", "Welcome to the lobby! Ranked wins count on the leaderboards.")));

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        String body = Servers.body(exchange);
        try {
            JsonNode in = new JsonParser().parse(body.isEmpty() ? "{}" : body);
            Object data;
            synchronized (store) {
                data = call(call, in, store.byTicket(exchange.getRequestHeaders().getFirst("X-Authentication")));
            }
            Servers.reply(exchange, 200, obj("code", 200, "status", "OK", "data", data).json());
        } catch (Failure failure) {
            Servers.reply(exchange, failure.status, failure.json());
        } catch (RuntimeException e) {
            Servers.reply(exchange, 400, new Failure(400, 1000, "InvalidParams: " + e).json());
        }
    }

    Object call(String call, JsonNode in, Account me) {
        switch (call) {
            case "LoginWithAndroidDeviceID": {
                Account account = store.find(a -> a.deviceId, in.getString("AndroidDeviceId"));
                boolean created = account == null;
                if (created) {
                    if (!in.get("CreateAccount").asBoolean()) throw new Failure(400, 1001, "AccountNotFound");
                    account = store.create();
                    account.deviceId = in.getString("AndroidDeviceId");
                }
                return login(account, created);
            }
            case "LoginWithPlayFab":
            case "LoginWithEmailAddress": {
                Account account = call.endsWith("Address") ? store.find(a -> a.email, in.getString("Email"))
                        : store.find(a -> a.username, in.getString("Username"));
                if (account == null) throw new Failure(400, 1001, "AccountNotFound");
                if (!account.password.equals(in.getString("Password"))) throw new Failure(401, 1142, "InvalidUsernameOrPassword");
                return login(account, false);
            }
            case "SendAccountRecoveryEmail":
                if (store.find(a -> a.email, in.getString("Email")) == null) throw new Failure(400, 1001, "AccountNotFound");
                // No recovery mail is sent here: the call only checks that the address belongs to
                // an account, where PlayFab would email a reset link to it.
                return obj();
            default:
                break;
        }
        if (me == null) throw new Failure(401, 1074, "NotAuthenticated");
        switch (call) {
            case "LinkAndroidDeviceID": {
                Account other = store.find(a -> a.deviceId, in.getString("AndroidDeviceId"));
                if (other != null && other != me) {
                    if (!in.get("ForceLink").asBoolean()) throw new Failure(400, 1011, "LinkedDeviceAlreadyClaimed");
                    other.deviceId = null;
                }
                me.deviceId = in.getString("AndroidDeviceId");
                return obj();
            }
            case "UnlinkAndroidDeviceID":
                me.deviceId = null;
                return obj();
            case "GetAccountInfo": {
                // Only TitleDisplayName is searched here, unlike PlayFab, which also accepts
                // PlayFabId, Username or Email and, given none of them, answers for the calling
                // player.
                Account account = store.find(a -> a.displayName, in.getString("TitleDisplayName"));
                if (account == null) throw new Failure(400, 1001, "AccountNotFound");
                return obj("AccountInfo", obj("PlayFabId", account.id, "TitleInfo", obj("DisplayName", account.displayName)));
            }
            case "GetUserReadOnlyData": {
                Account account = in.get("PlayFabId") == null ? me : store.byId(in.getString("PlayFabId"));
                if (account == null) throw new Failure(400, 1001, "AccountNotFound");
                List<Object> data = new ArrayList<>();
                for (Map.Entry<String, String> entry : account.readOnly.entrySet()) {
                    if (in.get("Keys") != null && !names(in.get("Keys")).contains(entry.getKey())) continue;
                    data.add(entry.getKey());
                    // Permission is always Public here, where PlayFab returns the permission each
                    // key was stored with, and DataVersion below is fixed at 0 rather than
                    // counting writes.
                    data.add(obj("Value", entry.getValue(), "Permission", "Public"));
                }
                return obj("Data", obj(data.toArray()), "DataVersion", 0);
            }
            case "GetPlayerProfile": {
                Account account = store.byId(in.getString("PlayFabId"));
                if (account == null) throw new Failure(400, 1001, "AccountNotFound");
                return obj("PlayerProfile", profile(account));
            }
            case "GetLeaderboard":
            case "GetLeaderboardAroundPlayer": {
                if (!STATISTIC.equals(in.getString("StatisticName"))) throw new Failure(400, 1137, "StatisticNotFound");
                // The ranked players by wins (ties in the order they joined); the player's own row
                // is there for the board around them, as 0 when they have no ranked win.
                List<Account> ranked = new ArrayList<>();
                for (Account account : store.accounts) {
                    if (account.rankedWins > 0 && !account.displayName.isEmpty() || account == me && call.endsWith("Player")) ranked.add(account);
                }
                ranked.sort((a, b) -> b.rankedWins - a.rankedWins);
                int count = in.getInt(10, "MaxResultsCount");
                // The board around a player is always centred on the caller here: PlayFab's
                // optional PlayFabId, which centres it on another player, is ignored.
                int start = call.endsWith("Player") ? Math.max(0, Math.min(ranked.indexOf(me) - count / 2, ranked.size() - count))
                        : in.getInt(0, "StartPosition");
                List<Object> rows = new ArrayList<>();
                for (int i = start; i < Math.min(ranked.size(), start + count); i++) {
                    Account account = ranked.get(i);
                    rows.add(obj("PlayFabId", account.id, "DisplayName", account.displayName, "StatValue", account.rankedWins,
                            "Position", i, "Profile", profile(account)));
                }
                return obj("Leaderboard", array(rows), "Version", 0);
            }
            case "GetTitleNews": {
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < Math.min(news.size(), in.getInt(10, "Count")); i++) {
                    // Every item gets the fixed title News and no Timestamp, where PlayFab returns
                    // each item's own title and publish time.
                    items.add(obj("NewsId", Integer.toString(i), "Title", "News", "Body", news.get(i)));
                }
                return obj("News", array(items));
            }
            case "AddUsernamePassword": {
                String username = in.getString("Username"), email = in.getString("Email"), password = in.getString("Password");
                if (me.username != null) throw new Failure(400, 1011, "AccountAlreadyLinked");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure(400, 1005, "InvalidEmailAddress");
                if (store.find(a -> a.email, email) != null) throw new Failure(400, 1006, "EmailAddressNotAvailable");
                if (!username.matches("[A-Za-z0-9]{3,20}")) throw new Failure(400, 1007, "InvalidUsername");
                if (password.length() < 6 || password.length() > 100) throw new Failure(400, 1008, "InvalidPassword");
                if (store.find(a -> a.username, username) != null) throw new Failure(400, 1009, "UsernameNotAvailable");
                me.username = username;
                me.email = email;
                me.password = password;
                return obj("Username", username);
            }
            case "WritePlayerEvent":
                JsonNode event = in.get("Body");
                // The event is only appended to the account's list in memory, where PlayFab would
                // pass it into the title's event stream.
                me.events.add(in.getString("EventName") + (event == null ? "" : " " + write(event)));
                return obj("EventId", Store.token());
            case "AndroidDevicePushNotificationRegistration":
                me.pushToken = in.getString("DeviceToken");
                return obj();
            // The shop: the store "skins", the account's items and coins, purchases, containers, the
            // cloud scripts and the read-only data (of this account or of any player id)
            case "GetStoreItems": {
                if (!"skins".equals(in.getString("StoreId"))) throw new Failure(400, 1047, "StoreNotFound");
                List<Object> offers = new ArrayList<>();
                for (Offer offer : catalog().values()) {
                    offers.add(obj("ItemId", offer.id, "ItemClass", offer.itemClass, "VirtualCurrencyPrices", obj(currency(offer), offer.price)));
                }
                return obj("StoreId", "skins", "Store", array(offers));
            }
            case "GetUserInventory": {
                List<Object> items = new ArrayList<>();
                for (Store.Item item : me.items) items.add(item(item));
                // Nothing here grants the second currency (CN).
                return obj("Inventory", array(items), "VirtualCurrency", obj("CO", me.coins, "CN", 0));
            }
            case "PurchaseItem": {
                Offer offer = catalog().get(in.getString("ItemId"));
                if (offer == null || !"skins".equals(in.getString("StoreId"))) throw new Failure(400, 1047, "ItemNotFound");
                if (!"CO".equals(in.getString("VirtualCurrency")) || !"CO".equals(currency(offer)) || in.getInt(-1, "Price") != offer.price) throw new Failure(400, 1058, "WrongPrice");
                if (me.coins < offer.price) throw new Failure(400, 1059, "InsufficientFunds");
                me.coins -= offer.price;
                Store.Item bought = new Store.Item(offer.id, offer.itemClass);
                me.items.add(bought);
                return obj("Items", array(List.of(item(bought))));
            }
            case "UnlockContainerInstance": {
                String instance = in.getString("ContainerItemInstanceId");
                Store.Item container = me.items.stream().filter(i -> i.instanceId.equals(instance) && i.itemClass.equals("skin_unlock")).findFirst().orElse(null);
                Offer offer = container == null ? null : catalog().get(container.itemId);
                if (offer == null) throw new Failure(400, 1047, "ItemNotFound");
                me.items.remove(container);
                Store.Item content = new Store.Item(offer.contents, "skin");
                me.items.add(content);
                return obj("ContainerItemId", offer.id, "UnlockedItems", array(List.of(item(content))));
            }
            case "ExecuteCloudScript": {
                String function = in.getString("FunctionName");
                JsonNode parameter = in.get("FunctionParameter");
                // Only these three functions exist, and they are built in here. PlayFab runs the
                // title's uploaded CloudScript and answers with its FunctionResult, logs and
                // execution time, none of which this answer carries.
                if (function.equals("redeemCurrency")) me.coins += parameter.getInt(0, "amount");
                else if (function.equals("setPlayerSkin")) me.readOnly.put("Skin", parameter.getString("skin"));
                else if (function.equals("setPieceSkins")) me.readOnly.put("PieceSkins", write(parameter.get("skins")));
                else throw new Failure(400, 1000, "CloudScriptNotFound: " + function);
                return obj("FunctionName", function);
            }
            default:
                throw new Failure(404, 1123, "APINotFound: " + call);
        }
    }

    /** A login's answer: a new session ticket, the coins and the read-only data as stored. */
    Object login(Account account, boolean created) {
        String ticket = Store.token();
        account.tickets.add(ticket);
        Object[] data = new Object[account.readOnly.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : account.readOnly.entrySet()) {
            data[i++] = entry.getKey();
            data[i++] = obj("Value", entry.getValue());
        }
        // The payload always carries the coins and read-only data, whatever InfoRequestParameters
        // the login sends, where PlayFab fills in only what that request names.
        return obj("PlayFabId", account.id, "SessionTicket", ticket, "NewlyCreated", created,
                "InfoResultPayload", obj("UserVirtualCurrency", obj("CO", account.coins), "UserReadOnlyData", obj(data)));
    }

    /** A player's public profile: id, display name and avatar (its skin name). */
    static Object profile(Account account) {
        return obj("PlayerId", account.id, "DisplayName", account.displayName, "AvatarUrl", account.readOnly.get("Skin"));
    }

    /** The strings of a JSON array. */
    static List<String> names(JsonNode array) {
        List<String> names = new ArrayList<>();
        for (JsonNode child = array.firstChild; child != null; child = child.next) names.add(child.asString());
        return names;
    }

    /** What a piece skin or a container costs, in coins. */
    public static int skinPrice = Integer.getInteger("stubs.skinPrice", 300);
    /** The piece-skin sets sold for real money alone (the shop's Patreon-only sets), comma-separated. */
    public static String patreonSets = System.getProperty("stubs.patreonSets", "");
    /** The app's assets, whose art and names make the catalog. */
    public static String assets = System.getProperty("stubs.assets", "src/main/assets");
    private static Map<String, Offer> catalog;

    /** One offer of the store "skins": its id, class and price, and for a container the skin it holds. */
    record Offer(String id, String itemClass, int price, String contents) {
    }

    /**
     * The store "skins", worked out from the app's data once: sk_<set>_<piece> for each piece of
     * each set that has art in pieces.atlas and a name in Strings.properties ("default" is every
     * account's own), and a container unlock_<skin> for each avatar skin of avatar/skin.atlas that
     * has a name.
     */
    static synchronized Map<String, Offer> catalog() {
        if (catalog != null) return catalog;
        Properties names = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(assets, "i18n/Strings.properties"))) {
            names.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Offer> offers = new LinkedHashMap<>();
        Set<String> pieces = regions("gfx/pieces.atlas");
        for (String region : pieces) {
            String[] parts = region.split("/");
            if (parts.length == 3 && parts[1].equals("black") && pieces.contains(parts[0] + "/white/" + parts[2]) && !parts[0].equals("default")
                    && names.containsKey(parts[0].toUpperCase(Locale.ROOT) + "_PIECE_SKIN_NAME")) {
                String id = "sk_" + parts[0] + "_" + parts[2];
                offers.put(id, new Offer(id, "piece_skin", skinPrice, null));
            }
        }
        for (String skin : regions("gfx/avatar/skin.atlas")) {
            if (!skin.equals("default") && names.containsKey(skin.toUpperCase(Locale.ROOT) + "_SKIN_NAME")) {
                offers.put("unlock_" + skin, new Offer("unlock_" + skin, "skin_unlock", skinPrice, skin));
            }
        }
        return catalog = offers;
    }

    /** An offer's currency: RM for the piece skins of a Patreon-only set, else CO (coins). */
    static String currency(Offer offer) {
        return offer.itemClass.equals("piece_skin") && List.of(patreonSets.split(",")).contains(offer.id.split("_")[1]) ? "RM" : "CO";
    }

    /** The region names of an atlas text file, in name order. */
    static Set<String> regions(String atlas) {
        Set<String> names = new TreeSet<>();
        try {
            for (String line : Files.readAllLines(Paths.get(assets, atlas))) {
                if (!line.isBlank() && !Character.isWhitespace(line.charAt(0)) && !line.contains(":") && !line.endsWith(".png")) names.add(line.trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    /** An owned item as the inventory and the purchase answers carry it. */
    static Object item(Store.Item item) {
        return obj("ItemId", item.itemId, "ItemClass", item.itemClass, "ItemInstanceId", item.instanceId, "RemainingUses", item.remainingUses);
    }

    /** A parsed JSON value written back as JSON text. */
    static String write(JsonNode node) {
        switch (node.type) {
            case object:
            case array:
                StringBuilder out = new StringBuilder(node.type == JsonNode.Type.object ? "{" : "[");
                for (JsonNode child = node.firstChild; child != null; child = child.next) {
                    if (child != node.firstChild) out.append(',');
                    if (node.type == JsonNode.Type.object) out.append(Servers.quote(child.name)).append(':');
                    out.append(write(child));
                }
                return out.append(node.type == JsonNode.Type.object ? '}' : ']').toString();
            case string:
                return Servers.quote(node.stringValue);
            default:
                return node.asString();
        }
    }
}
