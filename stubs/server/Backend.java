// Stands in for the backend API (the account, shop and news service the game reaches through
// PlayFabApi): POST /Client/<Call> with JSON in and out, answers under "data" with status 200, a
// refusal as an error status with its code; every answer is worked out from the request and the
// store.
package server;

import static server.Servers.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import json.JsonNode;
import json.JsonParser;

import java.io.IOException;

import server.Servers.Failure;
import server.Store.Account;

public final class Backend implements HttpHandler {
    final Store store = Store.STORE;
    /** The one statistic the leaderboards show: the ranked wins the game server counts. */
    public static final String STATISTIC = "ranked_wins";
    /** The title's news, newest first (the first is the lobby's message of the day). */
    public static final java.util.List<String> news = new java.util.concurrent.CopyOnWriteArrayList<>(
            java.util.List.of(System.getProperty("stubs.news", "Welcome to the lobby! Ranked wins count on the leaderboards.")));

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
                    if (!in.get("CreateAccount").getBoolean()) throw new Failure(400, 1001, "AccountNotFound");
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
                return obj();
            default:
                break;
        }
        if (me == null) throw new Failure(401, 1074, "NotAuthenticated");
        switch (call) {
            case "LinkAndroidDeviceID": {
                Account other = store.find(a -> a.deviceId, in.getString("AndroidDeviceId"));
                if (other != null && other != me) {
                    if (!in.get("ForceLink").getBoolean()) throw new Failure(400, 1011, "LinkedDeviceAlreadyClaimed");
                    other.deviceId = null;
                }
                me.deviceId = in.getString("AndroidDeviceId");
                return obj();
            }
            case "UnlinkAndroidDeviceID":
                me.deviceId = null;
                return obj();
            case "GetAccountInfo": {
                Account account = store.find(a -> a.displayName, in.getString("TitleDisplayName"));
                if (account == null) throw new Failure(400, 1001, "AccountNotFound");
                return obj("AccountInfo", obj("PlayFabId", account.id, "TitleInfo", obj("DisplayName", account.displayName)));
            }
            case "GetUserReadOnlyData": {
                Account account = in.get("PlayFabId") == null ? me : store.byId(in.getString("PlayFabId"));
                if (account == null) throw new Failure(400, 1001, "AccountNotFound");
                java.util.List<Object> data = new java.util.ArrayList<>();
                for (java.util.Map.Entry<String, String> entry : account.readOnly.entrySet()) {
                    if (in.get("Keys") != null && !names(in.get("Keys")).contains(entry.getKey())) continue;
                    data.add(entry.getKey());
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
                java.util.List<Account> ranked = new java.util.ArrayList<>();
                for (Account account : store.accounts) {
                    if (account.rankedWins > 0 && !account.displayName.isEmpty() || account == me && call.endsWith("Player")) ranked.add(account);
                }
                ranked.sort((a, b) -> b.rankedWins - a.rankedWins);
                int count = in.getInt(10, "MaxResultsCount");
                int start = call.endsWith("Player") ? Math.max(0, Math.min(ranked.indexOf(me) - count / 2, ranked.size() - count))
                        : in.getInt(0, "StartPosition");
                java.util.List<Object> rows = new java.util.ArrayList<>();
                for (int i = start; i < Math.min(ranked.size(), start + count); i++) {
                    Account account = ranked.get(i);
                    rows.add(obj("PlayFabId", account.id, "DisplayName", account.displayName, "StatValue", account.rankedWins,
                            "Position", i, "Profile", profile(account)));
                }
                return obj("Leaderboard", Servers.array(rows), "Version", 0);
            }
            case "GetTitleNews": {
                java.util.List<Object> items = new java.util.ArrayList<>();
                for (int i = 0; i < Math.min(news.size(), in.getInt(10, "Count")); i++) {
                    items.add(obj("NewsId", Integer.toString(i), "Title", "News", "Body", news.get(i)));
                }
                return obj("News", Servers.array(items));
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
                me.events.add(in.getString("EventName") + (event == null ? "" : " " + write(event)));
                return obj("EventId", Store.token());
            case "AndroidDevicePushNotificationRegistration":
                me.pushToken = in.getString("DeviceToken");
                return obj();
            default:
                throw new Failure(404, 1123, "APINotFound: " + call);
        }
    }

    /** A login's answer: a new session ticket, the coins and the read-only data as stored. */
    Object login(Account account, boolean created) {
        account.ticket = Store.token();
        Object[] data = new Object[account.readOnly.size() * 2];
        int i = 0;
        for (java.util.Map.Entry<String, String> entry : account.readOnly.entrySet()) {
            data[i++] = entry.getKey();
            data[i++] = obj("Value", entry.getValue());
        }
        return obj("PlayFabId", account.id, "SessionTicket", account.ticket, "NewlyCreated", created,
                "InfoResultPayload", obj("UserVirtualCurrency", obj("CO", account.coins), "UserReadOnlyData", obj(data)));
    }

    /** A player's public profile: id, display name and avatar (its skin name). */
    static Object profile(Account account) {
        return obj("PlayerId", account.id, "DisplayName", account.displayName, "AvatarUrl", account.readOnly.get("Skin"));
    }

    /** The strings of a JSON array. */
    static java.util.List<String> names(JsonNode array) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (JsonNode child = array.firstChild; child != null; child = child.next) names.add(child.asString());
        return names;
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
