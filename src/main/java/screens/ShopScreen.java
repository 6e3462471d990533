/*
 * Shop screen that lists piece-skin sets for sale once store data and the player inventory arrive
 * from background fetches. The constructor starts both fetches and builds the fixed widgets. On
 * each call, drawContent polls the store, inventory and purchase futures and shows a retry dialog
 * when a fetch fails. It also rebuilds the whole catalog layout whenever catalog is null and both
 * store and inventory are present. Setting catalog to null after a purchase is what makes the grid
 * come back with updated ownership. onResize sizes the scroll area, the corner widgets and the
 * shared ListScreen panel, and applies fonts again to widgets that drawContent may have built
 * before the fonts existed.
 */
package screens;

import app.board.PieceRenderer;
import app.core.GameScreen;
import app.crossbow.BadgeMap;
import app.crossbow.EntryComparator;
import app.crossbow.GameSession;
import app.crossbow.Inventory;
import app.crossbow.PlayFabApi;
import app.crossbow.ShopData;
import app.crossbow.StoreItemsTask;
import app.game.piece.Piece;
import app.game.piece.PieceFactory;
import engine.Batch;
import engine.Services;
import engine.TextureAtlas;
import render.Typeface;
import app.menu.MainMenuButton;
import app.screens.ListScreen;
import app.tutorial.BannerLabel;
import app.tutorial.BaseWidget;
import app.tutorial.ClippedGroup;
import app.tutorial.CoinBanner;
import app.tutorial.PieceIcon;
import game.side.Side;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.concurrent.Future;
import layout.LayoutCell;
import ui.Scene;
import layout.SizeFactory;
import scene.Actor;
import ui.widgets.SpriteDrawable;

public final class ShopScreen extends screens.GameScreen {
    public ShopData store;
    public Inventory inventory;
    public Future<Inventory> purchaseFuture;
    /**
     * Price of the purchase in flight; drawContent takes it off the shown balance when
     * purchaseFuture completes.
     */
    public int purchaseCost;
    /**
     * Null means the layout must be rebuilt from store and inventory on the next drawContent.
     */
    public ShopData.ShopCatalog catalog;
    public int tileSize;
    /**
     * Kept only so onResize can apply fonts to the header labels again.
     */
    public final ArrayList<BannerLabel> setLabels;
    /**
     * Kept only so onResize can apply fonts to the price banners again.
     */
    public final ArrayList<CoinBanner> priceBanners;
    /**
     * Set to null once its result is taken, so a completed future is handled only once.
     */
    public Future<ShopData> storeFuture;
    public Future<Inventory> inventoryFuture;
    public final ListScreen panel;
    public final PatreonAction patreonAction;
    public final BaseWidget closeButton;
    public final CoinBanner coinsWidget;
    public final Scene layout;
    public final ClippedGroup scrollPanel;

    public ShopScreen(GameScreen game, int mode) {
        super(game, true);
        game.loadTexture("textures/stone.png");
        game.loadAtlas("ui.atlas");
        this.setLabels = new ArrayList<>();
        this.priceBanners = new ArrayList<>();
        GameSession session = game.onlineSession;
        PlayFabApi playFabApi = session.api;
        // Fails with NullPointerException before any task is submitted if the session has no api.
        Objects.requireNonNull(playFabApi);
        StoreItemsTask getStoreTask = new StoreItemsTask(playFabApi, 1);
        // The store is fetched on the session executor, while the inventory comes from the
        // session's own loader; both run while the screen is built.
        this.storeFuture = session.executor.submit(getStoreTask);
        this.inventoryFuture = game.onlineSession.loadInventory();
        this.panel = new ListScreen(game, this);
        this.patreonAction = new PatreonAction(this);
        this.playerMenu.addChild(new MainMenuButton(game));
        // Created without an image; onShow gives it the "prev" frame from the ui atlas.
        this.closeButton = new BaseWidget(null);
        // ModeAction picks the screen to return to from mode.
        this.closeButton.addListener(new ModeAction(game, mode));
        this.backdropStage.root.addActor(this.closeButton);
        this.coinsWidget = new CoinBanner(game, 0);
        this.backdropStage.root.addActor(this.coinsWidget);
        this.layout = new Scene();
        this.layout.align = 2;
        // The catalog layout lives inside a clipped group that gets scroll focus, so scroll input
        // moves the list.
        this.scrollPanel = new ClippedGroup(this.layout);
        this.boardStage.root.addActor(this.scrollPanel);
        this.boardStage.setScrollFocus(this.scrollPanel);
        this.dialogStage.root.addActor(this.panel);
    }

    @Override
    public final void drawContent(Batch batch) {
        // The tiles are drawn first, so all widgets drawn afterwards appear on top of them.
        drawTiles(batch, this.game.getTexture("textures/stone.png"), this.tileSize);
        GameScreen game = this.game;
        ListScreen panel = this.panel;
        Future<ShopData> future = this.storeFuture;
        // isDone is checked first so that get never blocks the frame.
        if (future != null && future.isDone()) {
            try {
                // get throws if the task failed; the catch logs it and shows the store error
                // dialog with its two ScreenActionListener choices.
                this.store = this.storeFuture.get();
                // A retried fetch closes its ONE_SEC dialog.
                if (confirmDialog.shown) {
                    confirmDialog.animateClose(true);
                }
            } catch (Exception e) {
                Services.app.error("ShopScreen", "Failed to fetch store", e);
                showDialog("SHOP_FETCH_ERROR", new ScreenActionListener(this, 0), new ScreenActionListener(this, 1));
            }
            // Cleared on success and on failure alike, so a failed fetch is not reported again on
            // every frame.
            this.storeFuture = null;
        }
        Future<Inventory> future1 = this.inventoryFuture;
        // The inventory is taken once the store is, and while no dialog slides, so that each
        // fetch error gets the dialog with its own retry.
        if (future1 != null && future1.isDone() && this.store != null && confirmDialog.actions.size == 0) {
            try {
                this.inventory = this.inventoryFuture.get();
                if (confirmDialog.shown) {
                    confirmDialog.animateClose(true);
                }
                // The inventory brought the balance along.
                this.coinsWidget.setScore(game.onlineSession.currency.get());
            } catch (Exception e) {
                Services.app.error("ShopScreen", "Failed to fetch inventory", e);
                showDialog("INVENTORY_FETCH_ERROR", new ScreenActionListener(this, 2), new ScreenActionListener(this, 3));
            }
            this.inventoryFuture = null;
        }
        Future<Inventory> pending = this.purchaseFuture;
        if (pending != null && pending.isDone()) {
            try {
                // A successful purchase returns the new inventory, which replaces the old one.
                this.inventory = this.purchaseFuture.get();
                // The catalog is rebuilt further down in this same call, so the owned state of the
                // icons updates at once.
                this.catalog = null;
                CoinBanner coins = this.coinsWidget;
                int delta = -this.purchaseCost;
                // Restart the coin counter animation from the old balance
                coins.animElapsed = 0.0F;
                // For a shown balance of 500 and purchaseCost 120, animFrom becomes 500 and score
                // becomes 380.
                coins.score = (coins.animFrom = coins.score) + delta;
                panel.setText("SHOP_PURCHASE_SUCCESS");
                TextureAtlas.AtlasRegion region = game.findFrame("ui.atlas", "avatar");
                SpriteDrawable drawable = new SpriteDrawable(region);
                panel.doneButton.setDrawable(drawable);
                panel.onConfirm = new ScreenActionListener(this, 4);
            } catch (Exception e) {
                Services.app.error("ShopScreen", "Failed to make purchase", e);
                // On failure only the text and button image change; onConfirm keeps whatever was
                // set before.
                panel.setText("SHOP_PURCHASE_ERROR");
                TextureAtlas.AtlasRegion region = game.findFrame("ui.atlas", "done");
                SpriteDrawable drawable = new SpriteDrawable(region);
                panel.doneButton.setDrawable(drawable);
            }
            // Set in both branches, so the panel takes input again whatever the outcome.
            panel.touchable = 1;
            this.purchaseFuture = null;
        }
        if (this.catalog == null) {
            Inventory inventory = this.inventory;
            if (inventory != null) {
                ShopData store = this.store;
                if (store != null) {
                    // entriesBySet holds each set's entries, and setNames keeps the order in which
                    // sets are first seen, because HashMap iteration order is not stable.
                    HashMap<String, List<ShopData.BadgeEntry>> entriesBySet = new HashMap<>();
                    ArrayList<String> setNames = new ArrayList<>();
                    for (ShopData.ShopItem item : store.items) {
                        // Skin item ids have the form sk_<set>_<piece type>
                        String[] parts = item.id.split("_");
                        // Ids with a different number of parts or another prefix are skipped;
                        // "sk_a_b_c" has four parts and is ignored.
                        if (parts.length == 3 && parts[0].equals("sk")) {
                            String skinSet = parts[1];
                            // valueOf throws IllegalArgumentException when the type part names no
                            // PieceType, and this method does not catch it.
                            PieceFactory.PieceType type = PieceFactory.PieceType.valueOf(parts[2].toUpperCase(Locale.ROOT));
                            if (!setNames.contains(skinSet)) {
                                setNames.add(skinSet);
                                entriesBySet.put(skinSet, new ArrayList<>());
                            }
                            HashMap ownedSkins = inventory.values.values;
                            // An item counts as owned when the inventory maps its piece type to a
                            // list that contains this set name.
                            boolean owned = ownedSkins.containsKey(type) && ((List) ownedSkins.get(type)).contains(skinSet);
                            List<ShopData.BadgeEntry> entries = entriesBySet.get(skinSet);
                            // Items with a real-money price cannot be bought with coins; their
                            // sets get the Patreon button instead of a price.
                            boolean purchasable = !item.hasRealMoneyPrice;
                            String id = item.id;
                            int price = item.price;
                            entries.add(new ShopData.BadgeEntry(id, type, owned, purchasable, price));
                        }
                    }
                    for (Map.Entry<String, List<ShopData.BadgeEntry>> entry : entriesBySet.entrySet()) {
                        // Sorting fixes the order of the icons in each set's grid and decides
                        // which entry comes first.
                        Collections.sort(entry.getValue(), new EntryComparator());
                    }
                    this.catalog = new ShopData.ShopCatalog(entriesBySet, setNames);
                    // The label and banner lists and the layout are cleared before the rebuild, so
                    // rebuilding after a purchase adds no duplicate rows.
                    setLabels.clear();
                    this.priceBanners.clear();
                    layout.clearChildren();
                    for (String skinSet : this.catalog.setNames) {
                        BannerLabel label;
                        try {
                            // The label key is the upper-cased set name plus a suffix; a set
                            // without that resource is caught below and skipped before any row is
                            // added for it.
                            label = new BannerLabel(game, skinSet.toUpperCase(Locale.ROOT) + "_PIECE_SKIN_NAME", false);
                            Typeface header = this.headerFont;
                            // headerFont can still be null here. resize later applies it to every
                            // label kept in setLabels.
                            if (header != null) {
                                label.setFont(header);
                                label.refresh();
                            }
                        } catch (MissingResourceException e) {
                            Services.app.log("ShopScreen", "Got unknown skin set, skipping: " + skinSet);
                            continue;
                        }
                        setLabels.add(label);
                        layout.row();
                        Scene headerRow = new Scene();
                        LayoutCell headerCell = layout.add(headerRow);
                        // Every size here is a fraction of boardGroup, so the layout follows the
                        // board area when it resizes.
                        headerCell.width(SizeFactory.percent(1.0F, boardGroup));
                        headerCell.padTop = SizeFactory.percent(0.1F, boardGroup);
                        headerCell.padBottom = SizeFactory.percent(0.025F, boardGroup);
                        headerRow.row().height(SizeFactory.percent(0.1F, boardGroup));
                        LayoutCell labelCell = headerRow.add(label);
                        labelCell.left();
                        labelCell.width(SizeFactory.percent(0.4F, boardGroup));
                        labelCell.fillX();
                        labelCell.expandWeight = 1.0F;
                        // The whole set's purchasability and price come from its first entry after
                        // sorting.
                        boolean purchasable = ((ShopData.BadgeEntry) ((List) this.catalog.bySet.get(skinSet)).get(0)).purchasable;
                        if (purchasable) {
                            CoinBanner priceBanner = new CoinBanner(game, ((ShopData.BadgeEntry) ((List) this.catalog.bySet.get(skinSet)).get(0)).price);
                            this.priceBanners.add(priceBanner);
                            if (this.headerFont != null) {
                                priceBanner.setFont(this.scrollFont);
                                priceBanner.rebuildLabel();
                            }
                            headerRow.addSpacer();
                            LayoutCell priceCell = headerRow.add(priceBanner);
                            priceCell.width(SizeFactory.percent(0.2F, boardGroup));
                            priceCell.expandWeight = 1.0F;
                        } else {
                            TextureAtlas.AtlasRegion patreonFrame = game.findFrame("ui.atlas", "patreon");
                            SpriteDrawable patreonDrawable = new SpriteDrawable(patreonFrame);
                            Actor patreonButton = new BaseWidget(patreonDrawable);
                            patreonButton.addListener(patreonAction);
                            headerRow.addSpacer();
                            LayoutCell patreonCell = headerRow.add(patreonButton);
                            patreonCell.width(SizeFactory.percent(0.1F, boardGroup));
                            patreonCell.expandWeight = 1.0F;
                        }
                        ArrayList<PieceIcon> icons = new ArrayList<>();
                        TextureAtlas.AtlasRegion replayFrame = game.findFrame("ui.atlas", "replay");
                        SpriteDrawable replayDrawable = new SpriteDrawable(replayFrame);
                        Actor flipButton = new BaseWidget(replayDrawable);
                        // The flip button gets the icons list while it is still empty; the loop
                        // below fills it, and code 0 flips every icon in it.
                        flipButton.addListener(new SkinRefreshAction(icons, 0));
                        LayoutCell flipCell = headerRow.add(flipButton);
                        flipCell.width(SizeFactory.percent(0.1F, boardGroup));
                        flipCell.padLeft = SizeFactory.percent(0.025F, boardGroup);
                        flipCell.expandWeight = 1.0F;
                        BadgeMap blackOptions = new BadgeMap(skinSet);
                        BadgeMap whiteOptions = new BadgeMap(skinSet);
                        PieceRenderer renderer = new PieceRenderer(game, blackOptions, whiteOptions);
                        List entries = (List) this.catalog.bySet.get(skinSet);
                        layout.row();
                        Scene grid = new Scene();
                        // For sets sold outside coins, a click anywhere on the grid opens the
                        // Patreon dialog.
                        if (!purchasable) {
                            grid.addListener(patreonAction);
                        }
                        // Six pieces per set, laid out three per row
                        for (int i = 0; i < 6; i++) {
                            if (i % 3 == 0) {
                                grid.row().height(SizeFactory.percent(0.25F, boardGroup));
                            }
                            ShopData.BadgeEntry entry = (ShopData.BadgeEntry) entries.get(i);
                            // Each icon's piece uses its grid index as id and starts on the black
                            // side.
                            Piece piece = PieceFactory.create(entry.type, i, Side.BLACK);
                            int state = entry.owned ? 4 : 1;
                            PieceIcon icon = new PieceIcon(renderer, piece, state);
                            // Only coin-purchasable entries open PurchaseAction; owned ones do
                            // too, and it then shows the already-owned message.
                            if (entry.purchasable) {
                                icon.addListener(new PurchaseAction(this, entry, skinSet));
                            }
                            icons.add(icon);
                            grid.add(icon).width(SizeFactory.percent(0.25F, boardGroup));
                        }
                        layout.add(grid).width(SizeFactory.percent(1.0F, boardGroup));
                    }
                }
            }
        }
        // The base content is drawn after any rebuild, so a new layout appears in the same frame.
        super.drawContent(batch);
    }

    @Override
    public final void dispose() {
        // Releases the atlas and texture that the constructor loaded, before the base screen is
        // disposed.
        this.game.unloadAtlas("ui.atlas");
        this.game.unloadTexture("textures/stone.png");
        super.dispose();
    }

    @Override
    public final void onResize(int width, int height) {
        // Runs first, because the viewport, frame sizes and fonts read below belong to the base
        // screen.
        super.onResize(width, height);
        // Tiles are never smaller than 1024; a screenHeight of 720 gives 1024, and 1440 gives
        // 1440.
        this.tileSize = Math.max(viewport.screenHeight, 1024);
        this.coinsWidget.setFont(this.scrollFont);
        this.scrollPanel.setSize(viewport.width, viewport.height);
        this.scrollPanel.setPosition(0.0f, 0.0f);
        // Half of the hidden world height is used both as top and as bottom padding. For
        // example, worldHeight 1080 and worldY 120 give 480.
        float half = (viewport.height - viewport.visibleHeight) / 2.0f;
        this.layout.setPadTop(half);
        layout.padBottom = SizeFactory.Fixed.of(half);
        this.layout.fillParent = true;
        this.closeButton.setSize(frameSize, frameSize);
        // The close button sits against the right edge, inset by rightGap, and framePadding from
        // the bottom.
        this.closeButton.setPosition(width - (this.rightGap + this.frameSize), this.framePadding);
        // The coin widget is two frames wide, and its right edge lines up with the right edge of
        // the viewport.
        float coinsX = (viewport.x + viewport.width) - (this.frameSize * 2);
        this.coinsWidget.setPosition(coinsX, this.framePadding);
        coinsWidget.setSize(frameSize * 2, frameSize);
        this.panel.resize(viewport);
        // The shared panel is resized and given fonts here, because it can open from any purchase
        // click.
        this.panel.setSkin(this.headerFont, this.footerFont);
        // Fonts are applied again to the widgets built in drawContent, which may have been created
        // before the fonts existed.
        Iterator<BannerLabel> labelIt = this.setLabels.iterator();
        while (labelIt.hasNext()) {
            BannerLabel label = labelIt.next();
            label.setFont(this.headerFont);
        }
        Iterator<CoinBanner> bannerIt = this.priceBanners.iterator();
        while (bannerIt.hasNext()) {
            CoinBanner priceBanner = bannerIt.next();
            priceBanner.setFont(this.scrollFont);
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        // The close button's image is set on each show from the ui atlas loaded by the
        // constructor.
        this.closeButton.setDrawable(new SpriteDrawable(this.game.findFrame("ui.atlas", "prev")));
        this.coinsWidget.rebuildLabel();
        // The balance shown is read again from the session on each show.
        this.coinsWidget.setScore(this.game.onlineSession.currency.get());
        this.panel.rebuildText();
    }
}
