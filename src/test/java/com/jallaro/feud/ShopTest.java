/*
 * Exercises the shop, the avatar and skin editor, and the purchase rules against the static Store
 * and Backend, whose state all tests share. registered brings an app to the main menu with a fresh
 * account, using a random eight-character suffix so accounts never clash in the shared store.
 * Account work runs on session.executor and get blocks until it ends. UI waits use app.await,
 * which polls a condition for up to five seconds. find walks the actor tree to locate widgets by
 * class, and refused asserts that a backend task fails.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.crossbow.AuthTask;
import app.crossbow.GameSession;
import app.crossbow.Inventory;
import app.crossbow.MultiTask;
import app.crossbow.PurchaseTask;
import app.crossbow.ShopData;
import app.game.piece.Piece;
import app.game.piece.PieceFactory.PieceType;
import app.game.piece.Position;
import app.screens.SkinSelectScreen;
import app.tutorial.BaseWidget;
import app.tutorial.PieceIcon;
import game.side.Side;
import scene.Actor;
import scene.Group;
import screens.AvatarCustomisationScreen;
import screens.LobbyScreen;
import screens.MainMenuScreen;
import screens.ShopScreen;
import server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop, the avatar editor and the skin picker, driven by taps against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
  /** The app at the main menu, its account named and registered (the shop and the editor ask for both). */
  static AppDriver registered() throws Exception {
    AppDriver app = new AppDriver();
    shadowOf(app.activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
    ShellTest.openMenu(app);
    GameSession session = app.game().onlineSession;
    // The account tasks are submitted only once the session's state reaches 3.
    assertTrue(app.await(5, () -> session.state == 3));
    // Eight hex characters from a random UUID, with dashes removed, make the names and address
    // unique.
    String id = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    // The three calls run in this order on the session's executor. get blocks the test until they
    // finish, and any exception from them surfaces here.
    session.executor.submit(() -> {
      new MultiTask(session, "Shop" + id, 1).call();
      new AuthTask(session, "user" + id, id + "@example.org", "secret1", 0).call();
      session.refresh(true);
      return null;
    }).get();
    // Registration counts as done once the state reaches 5 with linked set.
    assertTrue(app.await(5, () -> session.state == 5 && session.linked));
    return app;
  }

  /** From the main menu to the lobby, then the lobby's coin banner, tapped on its coin icon beside the label. */
  static ShopScreen openShop(AppDriver app) {
    app.tap(((MainMenuScreen) app.game().currentState).menuStage.cells.get(3).actor);
    app.run(1);
    LobbyScreen lobby = (LobbyScreen) app.game().currentState;
    // The lobby's coin banner shows the session's currency.
    assertEquals(app.game().onlineSession.currency.get(), lobby.coinBanner.score);
    // The tap point is half the banner's height in from its left edge and bottom, which is on the
    // coin icon.
    app.tap(lobby.coinBanner, lobby.coinBanner.height / 2, lobby.coinBanner.height / 2);
    app.run(1);
    ShopScreen shop = (ShopScreen) app.game().currentState;
    // The catalog arrives asynchronously after the shop opens.
    assertTrue(app.await(5, () -> shop.catalog != null));
    return shop;
  }

  /** The references the asset manager holds on the shop's background. */
  static int stoneRefs(AppDriver app) {
    // A missing entry counts as zero references.
    assets.AssetLoader.Ref ref = app.game().assetManager.refs.get("gfx/textures/stone.png");
    return ref == null ? 0 : ref.refCount;
  }

  /**
   * The backend account is looked up by the session's user id.
   */
  static Store.Account account(AppDriver app) {
    return Store.STORE.byId(app.game().onlineSession.userId);
  }

  static <T> List<T> find(Actor root, Class<T> type) {
    List<T> found = new ArrayList<>();
    // Depth-first, root before children and children in order, so list indices follow tree order;
    // set one's six icons come before set two's.
    if (type.isInstance(root)) found.add(type.cast(root));
    if (root instanceof Group) {
      for (int i = 0; i < ((Group) root).children.size; i++) found.addAll(find(((Group) root).children.get(i), type));
    }
    return found;
  }

  static void refused(GameSession session, Callable<?> task) throws InterruptedException {
    try {
      // fail throws an AssertionError, which the catch below does not take, so a task that
      // succeeds fails the test.
      session.executor.submit(task).get();
      fail("the backend took it");
    } catch (java.util.concurrent.ExecutionException e) {
      // refused with an error status
    }
  }

  @Test
  public void shopListsTheSetsAndABuyLowersTheBalanceEverywhere() throws Exception {
    AppDriver app = registered();
    GameSession session = app.game().onlineSession;
    ShopScreen shop = openShop(app);
    int shopStone = stoneRefs(app);
    // Two sets, each with six entries at 300 coins and none owned, against a starting balance of
    // 500.
    assertEquals(Arrays.asList("halloween", "robots"), shop.catalog.setNames);
    for (List<ShopData.BadgeEntry> entries : shop.catalog.bySet.values()) {
      assertEquals(6, entries.size());
      for (ShopData.BadgeEntry entry : entries) {
        assertEquals(300, entry.price);
        assertFalse(entry.owned);
      }
    }
    assertEquals(500, shop.coinsWidget.score);

    List<PieceIcon> icons = find(shop.layout, PieceIcon.class);
    // The first set's header row sits under the top border; the flip button's lower edge shows.
    BaseWidget flip = find(shop.layout, BaseWidget.class).get(0);
    // Tapped one unit above the bottom edge; afterwards the first set's icons are white and the
    // second set's first icon, index 6, is black.
    app.tap(flip, flip.width / 2, 1);
    assertEquals(Side.WHITE, icons.get(0).piece.side);
    assertEquals(Side.BLACK, icons.get(6).piece.side);

    // The id is taken now because owned entries sort last, so index 0 names another badge after
    // the buy.
    String bought = shop.catalog.bySet.get("halloween").get(0).id;
    app.tap(icons.get(0));
    app.run(0.5);
    assertEquals("SHOP_PURCHASE_MESSAGE", shop.panel.text);
    app.tap(shop.panel.doneButton);
    // 500 - 300 = 200, and that balance shows in the session, the account and the shop widget.
    assertTrue(app.await(5, () -> "SHOP_PURCHASE_SUCCESS".equals(shop.panel.text)));
    assertEquals(200, session.currency.get());
    assertEquals(200, account(app).coins);
    assertEquals(200, shop.coinsWidget.score);
    assertTrue(shop.catalog.bySet.get("halloween").stream().anyMatch(e -> e.id.equals(bought) && e.owned));

    app.tap(shop.panel.exitButton);
    app.run(0.5);
    // Icons are found again after the purchase; the new first icon costs 300, above the 200 left,
    // so the shop refuses it.
    icons = find(shop.layout, PieceIcon.class);
    app.tap(icons.get(0));
    app.run(0.5);
    assertEquals("SHOP_NOT_ENOUGH_COINS", shop.panel.text);
    app.tap(shop.panel.exitButton);
    app.run(0.5);
    app.tap(shop.closeButton);
    app.run(1);
    // The lobby banner also shows 200 after the shop closes.
    assertEquals(200, ((LobbyScreen) app.game().currentState).coinBanner.score);
    // The shop gave back the background it loaded
    assertEquals(shopStone - 1, stoneRefs(app));
  }

  @Test
  public void aPatreonOnlySetsButtonAsksAndItsConfirmOpensThePatreonPage() throws Exception {
    // patreonSets is static, so the finally block resets it for every later test.
    server.Backend.patreonSets = "halloween";
    try {
      AppDriver app = registered();
      ShopScreen shop = openShop(app);
      assertFalse(shop.catalog.bySet.get("halloween").get(0).purchasable);
      assertTrue(shop.catalog.bySet.get("robots").get(0).purchasable);
      // The patrons button is the widget whose listeners contain the shop's action, compared by
      // identity.
      BaseWidget patreon = find(shop.layout, BaseWidget.class).stream()
          .filter(b -> b.listeners.contains(shop.patreonAction, true)).findFirst().get();
      // The header row sits under the top border; the button's lower edge shows
      app.tap(patreon, patreon.width / 2, 1);
      app.run(0.5);
      assertEquals("SHOP_PATREON_MESSAGE", shop.confirmDialog.text);
      app.tap(shop.confirmDialog.doneButton);
      // Confirming the dialog starts a view intent for the patrons page.
      Intent intent = shadowOf(app.activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals("https://www.patreon.com/ExampleStudio", intent.getDataString());
    } finally {
      server.Backend.patreonSets = "";
    }
  }

  @Test
  public void theEditorChoosesOwnedSkinsAndSavesThem() throws Exception {
    AppDriver app = registered();
    GameSession session = app.game().onlineSession;
    // Buying the king skin for 300 leaves 200, the balance the editor's banner must show.
    session.executor.submit(new PurchaseTask(session, "sk_halloween_king", 300)).get();
    // The container every new account starts with was opened at the login
    assertTrue(app.await(5, () -> account(app).items.stream().anyMatch(i -> i.itemId.equals("halloween"))));
    // An owned piece in the shop leads to the editor
    ShopScreen shop = openShop(app);
    // Owned pieces sort last in their set
    app.tap(find(shop.layout, PieceIcon.class).get(5));
    // An owned piece shows the already-owned panel; done on it opens the editor.
    app.run(0.5);
    assertEquals("SHOP_ALREADY_OWNED", shop.panel.text);
    app.tap(shop.panel.doneButton);
    app.run(1);
    AvatarCustomisationScreen editor = (AvatarCustomisationScreen) app.game().currentState;
    // The editor has loaded once its inventory is set.
    assertTrue(app.await(5, () -> editor.inventory != null));
    assertEquals(200, editor.coinBanner.score);

    SkinSelectScreen picker = editor.skinPanel;
    tapPiece(app, editor, PieceType.KING);
    app.run(0.5);
    assertEquals(PieceType.KING, picker.selectedPiece.getKind());
    // The king's pages are the default skin plus the owned halloween skin.
    assertEquals(Arrays.asList("DEFAULT_PIECE_SKIN_NAME", "HALLOWEEN_PIECE_SKIN_NAME"), Arrays.asList(picker.skinSelectBox.pages));
    // The picker is at least as tall as it prefers, so its rows are not squeezed.
    assertTrue(picker.height >= picker.getPrefHeight());
    app.tap(find(picker.skinSelectBox, BaseWidget.class).get(1));
    // Picking page 1 sets the king's badge in the session at once.
    assertEquals("halloween", session.badges.badges.get(PieceType.KING));
    app.tap(picker.doneButton);
    app.run(0.5);

    app.tap(editor.avatarButton);
    app.run(0.5);
    assertEquals(Arrays.asList("DEFAULT_SKIN_NAME", "HALLOWEEN_SKIN_NAME"), Arrays.asList(picker.skinSelectBox.pages));
    app.tap(find(picker.skinSelectBox, BaseWidget.class).get(1));
    assertEquals("halloween", session.avatar.value);
    app.tap(picker.doneButton);
    app.run(0.5);
    app.tap(editor.doneButton);
    // Done saves both choices to the account: the avatar skin and the piece skins as a JSON map.
    assertTrue(app.await(5, () -> "halloween".equals(account(app).readOnly.get("Skin"))
        && "{\"king\":\"halloween\"}".equals(account(app).readOnly.get("PieceSkins"))));

    // A new start shows them
    app.controller.pause().stop().destroy();
    // A new driver sees only what the account stored, so the saved choices must come back from it.
    AppDriver again = new AppDriver();
    GameSession next = again.game().onlineSession;
    assertTrue(again.await(5, () -> next.state == 5));
    assertEquals("halloween", next.avatar.value);
    assertEquals("halloween", next.badges.badges.get(PieceType.KING));
  }

  /** Taps the piece of the given kind of the side the editor shows. */
  static void tapPiece(AppDriver app, AvatarCustomisationScreen editor, PieceType kind) {
    // Scans a 4 by 4 grid of screen cells. Unflipped, cell (0,0) maps to board position (3,3);
    // flipped, the cell and position are the same.
    for (int column = 0; column < 4; column++) {
      for (int row = 0; row < 4; row++) {
        Position position = editor.skinView.flipOrientation ? Position.of(column, row) : Position.of(3 - column, 3 - row);
        Piece piece = editor.skinView.state.board.pieceAt(position);
        // Only a piece of the given kind on the side whose turn it is counts.
        if (piece != null && piece.getKind() == kind && piece.side == editor.skinView.state.turn) {
          float square = editor.skinView.squareSize;
          // The tap goes to the cell's centre; with square 40, cell (1,0) is tapped at (60,20).
          app.tap(editor.skinView, (column + 0.5f) * square, (row + 0.5f) * square);
          return;
        }
      }
    }
    // No matching piece fails the test with the kind named.
    fail("no " + kind);
  }

  @Test
  public void aLoginByUserNameBringsThatAccountsSkinsAndCoins() throws Exception {
    Store.Account other;
    // The store is locked while the account is filled, so no other thread sees it half set.
    synchronized (Store.STORE) {
      other = Store.STORE.create();
      other.username = "other" + UUID.randomUUID().toString().substring(0, 8);
      other.password = "secret1";
      other.displayName = "Other" + other.id;
      other.coins = 42;
      other.readOnly.put("Skin", "robots");
      other.readOnly.put("PieceSkins", "{\"wizard\":\"halloween\"}");
    }
    AppDriver app = new AppDriver();
    ShellTest.openMenu(app);
    GameSession session = app.game().onlineSession;
    assertTrue(app.await(5, () -> session.state == 3));
    // Logs in by user name and password, with no address.
    session.executor.submit(new AuthTask(session, other.username, null, "secret1", 1)).get();
    // The login is finished once the state is 5 and the account's 42 coins have arrived.
    assertTrue(app.await(5, () -> session.state == 5 && session.currency.get() == 42));
    assertEquals("robots", session.avatar.value);
    assertEquals("halloween", session.badges.badges.get(PieceType.WIZARD));
  }

  @Test
  public void aPurchaseNeedsTheStoresPriceAndTheCoins() throws Exception {
    AppDriver app = new AppDriver();
    ShellTest.openMenu(app);
    GameSession session = app.game().onlineSession;
    assertTrue(app.await(5, () -> session.state == 3));
    Store.Account account = account(app);
    // A price of 1 is refused and the account keeps its 500 coins.
    refused(session, new PurchaseTask(session, "sk_robots_king", 1));
    assertEquals(500, account.coins);
    // At the store's price of 300 the purchase succeeds, adding robots for the king and leaving
    // 200.
    Inventory inventory = (Inventory) session.executor.submit(new PurchaseTask(session, "sk_robots_king", 300)).get();
    assertEquals(Arrays.asList("robots"), inventory.values.values.get(PieceType.KING));
    assertEquals(200, account.coins);
    assertEquals(200, session.currency.get());
    // 300 is more than the 200 left, so the wizard skin is refused and not added to the items.
    refused(session, new PurchaseTask(session, "sk_robots_wizard", 300));
    assertEquals(200, account.coins);
    assertFalse(account.items.stream().anyMatch(i -> i.itemId.equals("sk_robots_wizard")));
  }

  @Test
  public void eachFetchErrorGetsItsRetryAndARetriedFetchClosesOneSec() throws Exception {
    AppDriver app = registered();
    GameSession session = app.game().onlineSession;
    app.tap(((MainMenuScreen) app.game().currentState).menuStage.cells.get(3).actor);
    app.run(1);
    String ticket = session.api.sessionTicket;
    // An expired ticket makes the shop's first fetch fail; the real ticket is restored before the
    // retry.
    session.api.sessionTicket = "expired";
    app.tap(((LobbyScreen) app.game().currentState).coinBanner);
    app.run(1);
    ShopScreen shop = (ShopScreen) app.game().currentState;
    assertTrue(app.await(5, () -> shop.confirmDialog.isInteractive()));
    assertEquals("SHOP_FETCH_ERROR", shop.confirmDialog.text);
    session.api.sessionTicket = ticket;
    app.tap(shop.confirmDialog.doneButton);
    // The retry loads the store, and the inventory fetch then shows its own error.
    assertTrue(app.await(5, () -> shop.store != null));
    assertTrue(app.await(5, () -> shop.confirmDialog.isInteractive()));
    assertEquals("INVENTORY_FETCH_ERROR", shop.confirmDialog.text);
    app.tap(shop.confirmDialog.doneButton);
    // A second retry loads the catalog, and half a second later the dialog is no longer shown.
    assertTrue(app.await(5, () -> shop.catalog != null));
    app.run(0.5);
    assertFalse(shop.confirmDialog.shown);
  }
}
