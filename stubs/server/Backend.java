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
