/*
 * Blocking client for a remote account service. Each public method builds a POST to baseUrl plus
 * an endpoint name, hands it to Services.net.send with a callback, then polls that callback every
 * 100 ms until it is done. The login methods fill playFabId and sessionTicket, and every other
 * call sends sessionTicket as X-Authentication, so a login has to come first. Calls that return
 * data use ResultCallback with a parser from this package; calls that return nothing use
 * ResponseCallback and rethrow its recorded error. The object also caches account state that
 * login, inventory parsing and redeemCurrency update.
 */
package app.crossbow;

import app.core.LauncherPlatform;
import app.core.LocaleHandler;
import app.core.PlatformBase;
import app.core.RuntimeMode;
import app.game.piece.PieceFactory;
import common.HttpRequest;
import action.ActionKinds;
import engine.Services;
import http.RequestBuilder;
import com.badlogic.gdx.utils.JsonWriter;
import json.JsonNode;
import json.JsonSerializer;
import lombok.SneakyThrows;
import avatar.AvatarSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every network method blocks its calling thread for the full round trip, so calling one on a
 * thread that must keep running stalls that thread.
 */
public final class PlayFabApi {
  public final String titleId;
  public final String baseUrl;
  public final LocaleHandler platform;
  /**
   * Matches ids made of sk_ plus two lowercase words: the first group is the skin name and the
   * second is the piece type name, as used by kind 7 in getUserInventory.
   */
  public final Pattern itemIdPattern = Pattern.compile("^sk_([a-z]+)_([a-z]+)$");
  /**
   * Account id from the last login; both login methods overwrite it.
   */
  public String playFabId;
  /**
   * Token from the last login, sent as X-Authentication by every non-login method, so those
   * methods are only meaningful after a login.
   */
  public String sessionTicket;
  /**
   * Set only by loginWithDeviceId; loginWithPlayFab leaves this field and the next two as they
   * were.
   */
  public List<String> features;
  public AvatarSkin skin;
  public BadgeMap pieceSkins;
  /**
   * Balance read from key CO. It is written by loginWithDeviceId and by the getUserInventory
   * parser, and raised locally by redeemCurrency.
   */
  public int virtualCurrency;

  /**
   * platform is cast to PlatformBase here and to LauncherPlatform in several methods, so other
   * implementations fail with ClassCastException.
   */
  public PlayFabApi(LocaleHandler platform) {
    this.platform = platform;
    // Either DEBUG or STAGING in the platform's modes selects the debug title and URL; any other
    // set of modes selects the release pair.
    if (((PlatformBase) platform).modes.contains(RuntimeMode.DEBUG) || ((PlatformBase) platform).modes.contains(RuntimeMode.STAGING)) {
      titleId = "TITLE_ID_DEBUG";
      baseUrl = "https://TITLE_ID_DEBUG.playfabapi.com/Client";
    } else {
      titleId = "TITLE_ID_RELEASE";
      baseUrl = "https://TITLE_ID_RELEASE.playfabapi.com/Client";
    }
  }

  /**
   * Logs in with the device id by sending titleId and the launcher's account info, then copies all
   * six fields of the parsed LoginResult into this object.
   */
  public void loginWithDeviceId() {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/LoginWithAndroidDeviceID");
    builder.addHeader("Content-Type", "application/json");
    final JsonSerializer serializer = new JsonSerializer();
    // The libGDX json output type makes the serializer write standard JSON with quoted names, as
    // the request body needs.
    serializer.outputType = JsonWriter.OutputType.json;
    builder.setBody(serializer.toJson(
        new LauncherPlatform.AccountInfoRequest(titleId, ((LauncherPlatform) platform).launcher)));
    final HttpRequest request = builder.build();
    // LoginResultParser reads the full InfoResultPayload, which is why only this login refreshes
    // features, skin, piece skins and currency.
    final ResultCallback<LoginResult> callback = new ResultCallback<>(LoginResult.class, false, new LoginResultParser());
    Services.net.send(request, callback);
    Services.app.info("PlayFab", "Logging in...");
    // Waits in 100 ms sleeps until the callback sets done; an interrupt is swallowed and waiting
    // continues. The same loop ends every method below.
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    // The fields are copied only after done is set, so all of them come from the same finished
    // reply.
    final LoginResult result = callback.getResult();
    playFabId = result.playFabId;
    sessionTicket = result.sessionTicket;
    features = result.features;
    skin = result.skin;
    pieceSkins = result.pieceSkins;
    virtualCurrency = result.virtualCurrency;
  }

  /**
   * A null email selects username login at /LoginWithPlayFab; otherwise email login at
   * /LoginWithEmailAddress is used. The identifier not in use is sent as an empty string.
   */
  public void loginWithPlayFab(String username, String email, String password) {
    RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + (email == null ? "/LoginWithPlayFab" : "/LoginWithEmailAddress"));
    builder.addHeader("Content-Type", "application/json");
    final JsonSerializer serializer = new JsonSerializer();
    serializer.outputType = JsonWriter.OutputType.json;
    builder.setBody(serializer.toJson(
        email == null ? new PlatformBase.RegisterRequest(titleId, username, "", password) : new PlatformBase.RegisterRequest(titleId, "", email, password)));
    HttpRequest request = builder.build();
    // SimpleLoginParser reads only id and ticket, so those are the only two fields this method
    // changes.
    final ResultCallback<LoginResult> callback = new ResultCallback<>(LoginResult.class, false, new SimpleLoginParser());
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    final LoginResult result = callback.getResult();
    sessionTicket = result.sessionTicket;
    playFabId = result.playFabId;
  }

  @SneakyThrows
  public void linkDeviceId() {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/LinkAndroidDeviceID");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    final JsonSerializer serializer = new JsonSerializer();
    serializer.outputType = JsonWriter.OutputType.json;
    // ForceLinkRequest is an inner class of LauncherPlatform, so it has to be created through the
    // platform instance.
    builder.setBody(serializer.toJson(((LauncherPlatform) platform).new ForceLinkRequest(titleId)));
    final HttpRequest request = builder.build();
    final ResponseCallback callback = new ResponseCallback();
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    // A failure recorded by the callback surfaces here once waiting ends; success returns
    // normally.
    if (callback.error != null) {
      throw callback.error;
    }
  }

  @SneakyThrows
  public void unlinkDeviceId() {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/UnlinkAndroidDeviceID");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    final JsonSerializer serializer = new JsonSerializer();
    serializer.outputType = JsonWriter.OutputType.json;
    builder.setBody(serializer.toJson(((LauncherPlatform) platform).new DeviceIdRequest(titleId)));
    final HttpRequest request = builder.build();
    final ResponseCallback callback = new ResponseCallback();
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    if (callback.error != null) {
      throw callback.error;
    }
  }

  /**
   * Fetches the inventory and sorts each item into an Inventory by its kind code; it also updates
   * virtualCurrency while parsing. Returns null when the reply has no Inventory node.
   */
  public Inventory getUserInventory() {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/GetUserInventory");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    // An empty object is sent because the session header alone identifies the player.
    builder.setBody("{}");
    final HttpRequest req = builder.build();
    final ResultCallback<Inventory> rcb = new ResultCallback<>(Inventory.class, false, new JsonSerializer.Parser<Inventory>() {
      @Override
      public Inventory read(JsonSerializer serializer, JsonNode node) {
        // The anonymous parser writes the enclosing object's virtualCurrency before checking the
        // inventory, so the balance changes even when null is returned.
        final JsonNode vcn = node.get("data").get("VirtualCurrency");
        virtualCurrency = vcn.getInt(0, "CO");
        int featureCoins = vcn.getInt(0, "CN");
        final JsonNode inv = node.get("data").get("Inventory");
        if (inv != null) {
          JsonNode item = inv.firstChild;
          HashMap<PieceFactory.PieceType, List<String>> skins = new HashMap<>();
          Map<String, Inventory.InventoryItem> currency = new HashMap<>();
          Map<String, Inventory.InventoryItem> virtualGoods = new HashMap<>();
          List<Inventory.InventoryItem> wins = new ArrayList<>();
          List<Inventory.InventoryItem> losses = new ArrayList<>();
          // The flags stay false unless an item of kind 5 or 6 is seen; seeing several such items
          // changes nothing more.
          boolean beatJallaro = false;
          boolean clumsy = false;
          while (item != null) {
            // The loop walks sibling nodes until next is null, so an empty inventory still yields
            // an Inventory with empty arrays.
            JsonNode next = item.next;
            final Inventory.InventoryItem ii = new Inventory.InventoryItem(item);
            // Sort each item by the code of its item type
            switch (ActionKinds.kindOf(ii.type)) {
              case 1:
                // Keyed by itemId, so a later item with the same id replaces the earlier one.
                // Wins and losses keep every entry.
                virtualGoods.put(ii.itemId, ii);
                break;
              case 2:
                currency.put(ii.itemId, ii);
                break;
              case 3:
                wins.add(ii);
                break;
              case 4:
                losses.add(ii);
                break;
              // Kinds 5 and 6 only raise flags; the item itself is not kept anywhere.
              case 5:
                beatJallaro = true;
                break;
              case 6:
                clumsy = true;
                break;
              // Ids that don't match the pattern are skipped. sk_red_pawn gives skin red under
              // PieceType.valueOf("PAWN"), which throws IllegalArgumentException if the enum has
              // no constant of that name.
              case 7:
                final Matcher m = itemIdPattern.matcher(ii.itemId);
                if (m.matches() && m.groupCount() == 2) {
                  // Uppercasing with Locale.ROOT keeps the enum lookup independent of the device's
                  // language settings.
                  final PieceFactory.PieceType pieceType = PieceFactory.PieceType.valueOf(m.group(2).toUpperCase(Locale.ROOT));
                  final String skin = m.group(1);
                  // Each piece type gets its list the first time it appears, and skins are
                  // appended in inventory order.
                  if (!skins.containsKey(pieceType)) {
                    skins.put(pieceType, new ArrayList<>());
                  }
                  skins.get(pieceType).add(skin);
                }
                break;
              // Kind codes outside 1 to 7 are dropped.
              default:
                break;
            }
            item = next;
          }
          // The arrays from HashMap values come in no fixed order, while wins and losses keep the
          // reply's order.
          return new Inventory(new Inventory.ValueMap(skins),
              virtualGoods.values().toArray(new Inventory.InventoryItem[0]),
              currency.values().toArray(new Inventory.InventoryItem[0]),
              wins.toArray(new Inventory.InventoryItem[0]),
              losses.toArray(new Inventory.InventoryItem[0]),
              featureCoins,
              beatJallaro,
              clumsy
          );
        } else {
          // Callers must handle a null inventory here.
          return null;
        }
      }
    });
    Services.net.send(req, rcb);
    while (!rcb.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    return rcb.getResult();
  }

  @SneakyThrows
  public void unlockContainer(Inventory.InventoryItem container) {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/UnlockContainerInstance");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    builder.setBody("{\"ContainerItemInstanceId\":\"" + container.instanceId + "\"}");
    final HttpRequest request = builder.build();
    final ResponseCallback callback = new ResponseCallback();
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    if (callback.error != null) {
      throw callback.error;
    }
  }

  @SneakyThrows
  public void consumeItem(int quantity, String instance) {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/ConsumeItem");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    // Locale.ENGLISH keeps %d in ASCII digits on any device; quantity 3 and instance abc give
    // {"ItemInstanceId":"abc","ConsumeCount":3}.
    builder.setBody(String.format(Locale.ENGLISH, "{\"ItemInstanceId\":\"%s\",\"ConsumeCount\":%d}", instance, quantity));
    final HttpRequest request = builder.build();
    final ResponseCallback callback = new ResponseCallback();
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    if (callback.error != null) {
      throw callback.error;
    }
  }

  @SneakyThrows
  public void redeemCurrency(int coins) {
    // The cached balance is raised before the request goes out and stays raised if the call then
    // throws.
    virtualCurrency += coins;
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/ExecuteCloudScript");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    // With coins 50 the script receives amount 50; Locale.ROOT fixes the digit format.
    // GeneratePlayStreamEvent asks the service to log the call.
    builder.setBody(String.format(Locale.ROOT, "{\"GeneratePlayStreamEvent\":true,\"FunctionName\":\"redeemCurrency\",\"FunctionParameter\":{\"amount\":%d}}", coins));
    final HttpRequest req = builder.build();
    final ResponseCallback rcb = new ResponseCallback();
    Services.net.send(req, rcb);
    while (!rcb.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    if (rcb.error != null) {
      throw rcb.error;
    }
  }

  @SneakyThrows
  public void setPlayerSkin(String skin) {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/ExecuteCloudScript");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    builder.setBody("{\"GeneratePlayStreamEvent\":true,\"FunctionName\":\"setPlayerSkin\",\"FunctionParameter\":{\"skin\":\"" + skin + "\"}}");
    final HttpRequest request = builder.build();
    final ResponseCallback callback = new ResponseCallback();
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    if (callback.error != null) {
      throw callback.error;
    }
  }

  @SneakyThrows
  public void setPieceSkins(BadgeMap map) {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/ExecuteCloudScript");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    final JsonSerializer serializer = new JsonSerializer();
    serializer.outputType = JsonWriter.OutputType.json;
    builder.setBody("{\"GeneratePlayStreamEvent\":true,\"FunctionName\":\"setPieceSkins\",\"FunctionParameter\":{\"skins\":" + serializer.toJson(map) + "}}");
    final HttpRequest request = builder.build();
    final ResponseCallback callback = new ResponseCallback();
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    if (callback.error != null) {
      throw callback.error;
    }
  }

  @SneakyThrows
  public void registerPushNotifications() {
    // The token is read from the platform at call time, so it must be set there before this method
    // runs.
    final String token = ((LauncherPlatform) platform).fcmToken;
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/AndroidDevicePushNotificationRegistration");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    builder.setBody("{\"DeviceToken\":\"" + token + "\"}");
    final HttpRequest request = builder.build();
    final ResponseCallback callback = new ResponseCallback();
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    if (callback.error != null) {
      throw callback.error;
    }
  }

  @SneakyThrows
  public void writePlayerEvent(String eventName, BaseConfigurator eventBody) {
    final JsonSerializer serializer = new JsonSerializer();
    serializer.outputType = JsonWriter.OutputType.json;
    // The body is serialized before the request is built. A null eventBody sends only EventName.
    final String body = serializer.toJson(new EventRequest(eventName, eventBody));
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/WritePlayerEvent");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    builder.setBody(body);
    final HttpRequest request = builder.build();
    final ResponseCallback callback = new ResponseCallback();
    Services.net.send(request, callback);
    Services.app.debug("PlayFab", "Sending event " + eventName);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    if (callback.error != null) {
      throw callback.error;
    }
  }

  /**
   * Reads the Skin key of any player's read-only data; SkinParser returns null when that key is
   * absent.
   */
  public String getSkin(String playerId) {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/GetUserReadOnlyData");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    builder.setBody("{\"PlayFabId\":\"" + playerId + "\",\"Keys\":[\"Skin\"]}");
    final HttpRequest request = builder.build();
    final ResultCallback<String> callback = new ResultCallback<>(String.class, false, new SkinParser());
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    return callback.getResult();
  }

  /**
   * Reads the PieceSkins key for any player; PieceSkinsParser returns an empty BadgeMap when it is
   * absent.
   */
  public BadgeMap getPieceSkins(String playerId) {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/GetUserReadOnlyData");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    builder.setBody("{\"PlayFabId\":\"" + playerId + "\",\"Keys\":[\"PieceSkins\"]}");
    final HttpRequest request = builder.build();
    final ResultCallback<BadgeMap> callback = new ResultCallback<>(BadgeMap.class, false, new PieceSkinsParser());
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    return callback.getResult();
  }

  /**
   * Reads the avatar (its skin name, kept as the profile's AvatarUrl) of any player id. Returns
   * null when the profile has none.
   */
  public String fetchAvatar(String playerId) throws RequestException {
    final RequestBuilder builder = new RequestBuilder();
    builder.newRequest();
    builder.post();
    builder.setUrl(baseUrl + "/GetPlayerProfile");
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("X-Authentication", sessionTicket);
    builder.setBody("{\"PlayFabId\":\"" + playerId + "\",\"ProfileConstraints\":{\"ShowAvatarUrl\":true}}");
    final HttpRequest request = builder.build();
    final ResultCallback<String> callback = new ResultCallback<>(String.class, false, new JsonSerializer.Parser<String>() {
      @Override
      public String read(JsonSerializer serializer, JsonNode node) {
        return node.get("data").get("PlayerProfile").getString("AvatarUrl", null);
      }
    });
    Services.net.send(request, callback);
    while (!callback.done) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    return callback.getResult();
  }

  /**
   * Plain holder filled by LoginResultParser, which sets every field, or by SimpleLoginParser,
   * which sets only id and ticket and leaves the rest null or 0.
   */
  public static final class LoginResult {
    public String sessionTicket;
    public String playFabId;
    public List<String> features;
    public int virtualCurrency;
    public AvatarSkin skin;
    public BadgeMap pieceSkins;
  }

  /**
   * Non-static, so instances are created from a PlayFabApi object; writes TitleId and Email.
   */
  public final class EmailRequest implements JsonSerializer.Writable {
    public final String titleId;
    public final String email;

    public EmailRequest(String titleId, String email) {
      this.titleId = titleId;
      this.email = email;
    }

    @Override
    public void write(JsonSerializer serializer) {
      serializer.write(titleId, "TitleId");
      serializer.write(email, "Email");
    }

    @Override
    public void read(JsonSerializer serializer, JsonNode node) {
      // Request objects are only ever written.
    }
  }

  /**
   * Writes Username, Email and Password, with no TitleId, unlike the PlatformBase request used by
   * loginWithPlayFab.
   */
  public static final class RegisterRequest implements JsonSerializer.Writable {
    public final String username;
    public final String email;
    public final String password;

    public RegisterRequest(String username, String email, String password) {
      this.username = username;
      this.email = email;
      this.password = password;
    }

    @Override
    public void write(JsonSerializer serializer) {
      serializer.write(username, "Username");
      serializer.write(email, "Email");
      serializer.write(password, "Password");
    }

    @Override
    public void read(JsonSerializer serializer, JsonNode node) {
      // Request objects are only ever written.
    }
  }

  /**
   * Request body for WritePlayerEvent, pairing an event name with an optional nested body.
   */
  public static final class EventRequest extends BaseConfigurator {
    public final String eventName;
    public final BaseConfigurator body;

    public EventRequest(String eventName, BaseConfigurator body) {
      this.eventName = eventName;
      this.body = body;
    }

    @Override
    public void write(JsonSerializer serializer) {
      serializer.write(eventName, "EventName");
      if (body != null) {
        // The object is opened and closed around the body's own write, so its fields land one
        // level down under Body.
        serializer.writeObjectStart("Body");
        body.write(serializer);
        serializer.writeObjectEnd();
      }
    }
  }
}
