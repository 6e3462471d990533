/*
 * Overlay screen that fetches leaderboards in the background and lists the entries of one chosen
 * scope. The constructor submits one LeaderboardTask per scope except FRIENDS to the session's
 * executor and keeps each Future in pendingBoards. It also keeps a tab label for each scope.
 * drawContent polls those futures every frame and moves finished results into boards. It rebuilds
 * the list when the selected scope arrives, and a failed fetch drops all remaining fetches. Tab
 * clicks map the tab index back to a scope, and refreshList builds one AvatarBanner row per entry.
 */
package screens;

import avatar.AvatarSkin;
import app.core.GameScreen;
import engine.Batch;
import engine.Services;
import ui.Slot;
import ui.Scene;
import layout.SizeFactory;
import layout.LayoutCell;
import ui.Label;
import app.menu.OnlineMainMenuButton;
import app.crossbow.GameSession;
import app.crossbow.Leaderboard;
import online.LeaderboardTask;
import scene.InputEvent;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;
import app.tutorial.AvatarBanner;
import app.tutorial.BannerLabel;
import app.tutorial.BaseWidget;
import app.tutorial.ClippedGroup;
import app.tutorial.PagedText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public final class LeaderboardScreen extends MapScreen {
    public final BaseWidget backButton;
    public final Scene contentPanel;
    /**
     * Finished leaderboards keyed by scope; drawContent fills it and refreshList reads it.
     */
    public final HashMap boards;
    public Leaderboard.LeaderboardScope selectedScope;
    /**
     * The rows now on screen, kept so onResize can restyle their labels with the current footer
     * font.
     */
    public final ArrayList<AvatarBanner> entryRows;
    /**
     * Futures of fetches not yet collected, keyed by scope; entries leave when done, and the map
     * is cleared on the first failure.
     */
    public final HashMap pendingBoards;
    public final ClippedGroup scrollPanel;
    public final BannerLabel typeSelector;
    public final PagedText typeTabs;
    public final Scene entryPanel;
    public final Scene listPanel;

    public LeaderboardScreen(GameScreen game) {
        super(game);
        this.pendingBoards = new HashMap();
        // scopes and tabLabels grow in step, so tab i shows scopes.get(i); because FRIENDS is
        // skipped, a tab index equals the enum ordinal only for scopes declared before FRIENDS.
        ArrayList scopes = new ArrayList();
        ArrayList tabLabels = new ArrayList();
        for (Leaderboard.LeaderboardScope scope : Leaderboard.LeaderboardScope.values()) {
            // The friends leaderboard is not fetched here
            if (scope == Leaderboard.LeaderboardScope.FRIENDS) continue;
            GameSession session = game.onlineSession;
            // The fetch runs on the session's executor, and the Future is polled later by
            // drawContent instead of blocking the constructor.
            Future future = session.executor.submit(new LeaderboardTask(session, scope));
            this.pendingBoards.put(scope, future);
            tabLabels.add("LEADERBOARD_" + scope.name());
            scopes.add(scope);
        }
        this.boards = new HashMap();
        // GLOBAL is selected first, and its list stays empty until its fetch completes.
        this.selectedScope = Leaderboard.LeaderboardScope.GLOBAL;
        this.playerMenu.addChild(new OnlineMainMenuButton(game));
        this.listPanel = new Scene();
        listPanel.cellDefaults.height(SizeFactory.percentHeight(1.0f, listPanel));
        this.backButton = new BaseWidget(null);
        backButton.addListener(new BackToLobbyListener(game));
        listPanel.align = (listPanel.align | 8) & ~0x10;
        listPanel.add(backButton);
        dialogStage.root.addActor(listPanel);
        this.contentPanel = new Scene();
        this.scrollPanel = new ClippedGroup(contentPanel);
        contentPanel.align = 2;
        scrollPanel.setup();
        scrollPanel.clipsChildren = false;
        scrollPanel.scrollable = true;
        this.typeSelector = new BannerLabel(game, "LEADERBOARDS", false);
        this.typeTabs = new PagedText((String[]) tabLabels.toArray(new String[0]), false);
        // setPage takes GLOBAL's enum ordinal as a tab index, which points at the GLOBAL tab only
        // while GLOBAL is declared before FRIENDS.
        typeTabs.setPage(this.selectedScope.ordinal());
        typeTabs.addListener(new ClickListener() {

            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // pageIndex indexes the scopes list, not the enum, because FRIENDS has no tab.
                int pageIndex = typeTabs.pageIndex;
                Leaderboard.LeaderboardScope scope = (Leaderboard.LeaderboardScope) scopes.get(pageIndex);
                // Clicking the tab that is already selected does nothing, so refreshList runs only
                // on a real change.
                if (scope != selectedScope) {
                    selectedScope = scope;
                    LeaderboardScreen.this.refreshList();
                }
            }
        });
        this.entryPanel = new Scene();
        entryPanel.align = 2;
        this.entryRows = new ArrayList<>();
        LayoutCell cell = contentPanel.add(typeSelector);
        cell.expand();
        cell.width(SizeFactory.percent(0.7f, contentPanel));
        cell.height(SizeFactory.percent(0.175f, contentPanel));
        cell.pad(SizeFactory.percent(0.05f, contentPanel));
        contentPanel.row();
        cell = contentPanel.add(typeTabs);
        cell.width(SizeFactory.percent(1.0f, contentPanel));
        cell.height(SizeFactory.percent(0.15f, contentPanel));
        cell.pad(SizeFactory.percent(0.05f, contentPanel));
        contentPanel.row();
        contentPanel.add(entryPanel).fill();
        boardStage.root.addActor(scrollPanel);
        boardStage.setScrollFocus(scrollPanel);
    }

    @Override
    public final void drawContent(Batch batch) {
        super.drawContent(batch);
        // The map is polled every frame until all fetches are resolved, and an empty map skips the
        // work.
        if (!this.pendingBoards.isEmpty()) {
            // Collect the leaderboard fetches that have finished
            ArrayList<Leaderboard.LeaderboardScope> done = new ArrayList<Leaderboard.LeaderboardScope>();
            for (Map.Entry entry : (Set<Map.Entry>) this.pendingBoards.entrySet()) {
                // Unfinished futures stay for the next frame; isDone is also true for cancelled or
                // failed futures, whose get throws into the catch below.
                if (!((Future) entry.getValue()).isDone()) continue;
                try {
                    this.boards.put((Leaderboard.LeaderboardScope) entry.getKey(), (Leaderboard) ((Future) entry.getValue()).get());
                    // get is called a second time only for logging, and it returns at once because
                    // the future is already done.
                    Services.app.info("OnlineStatsScreen", "Got leaderboard: " + Arrays.toString(((Leaderboard) ((Future) entry.getValue()).get()).entries));
                    // Finished scopes are removed after the loop, because removing from the map
                    // while iterating its entry set would throw ConcurrentModificationException.
                    done.add((Leaderboard.LeaderboardScope) entry.getKey());
                    // Only a result for the selected scope rebuilds the visible list; other
                    // results wait in boards until their tab is chosen.
                    if (entry.getKey() != this.selectedScope) continue;
                    this.refreshList();
                    continue;
                } catch (Exception x) {
                    Services.app.error("OnlineStatsScreen", "Failed to fetch leaderboard", x);
                    // One failure drops every fetch still pending, so those scopes never load on
                    // this screen and their tabs show an empty list. Boards already stored are
                    // kept. The break right after clear leaves the loop before the iterator sees
                    // the change.
                    this.pendingBoards.clear();
                    this.showMessage("LEADERBOARD_FETCH_ERROR");
                    break;
                }
            }
            for (Leaderboard.LeaderboardScope scope : done) {
                this.pendingBoards.remove(scope);
            }
        }
    }

    @Override
    public final boolean isOverlay() {
        return true;
    }

    @Override
    public final void onShow() {
        super.onShow();
        typeSelector.refresh();
        typeTabs.build(game);
        // The back button is created with a null drawable and only gets its prev arrow from
        // ui.atlas here.
        backButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "prev")));
    }

    @Override
    public final void onResize(int width, int height) {
        super.onResize(width, height);
        int screenHeight = this.height;
        // listPanel takes the middle 70% of the screen height with equal margins: a height of 1000
        // gives listHeight 700 and listMargin (1000 - 700) / 2 = 150.
        int listHeight = (int) (screenHeight * 0.7f);
        int listMargin = (screenHeight - listHeight) / 2;
        listPanel.setPosition(viewport.left, listMargin);
        listPanel.setSize(viewport.width, listHeight);
        listPanel.setY(listMargin);
        // The same margin is repeated as top and bottom padding inside the panel, with no left or
        // right padding.
        listPanel.padLeft = SizeFactory.Fixed.of(0.0f);
        listPanel.padTop = SizeFactory.Fixed.of(listMargin);
        listPanel.padRight = SizeFactory.Fixed.of(0.0f);
        listPanel.padBottom = SizeFactory.Fixed.of(listMargin);
        // The flag makes the panel lay out again with the new size and padding.
        listPanel.layoutDirty = true;
        float scrollWidth = viewport.width;
        float scrollHeight = viewport.top;
        scrollPanel.setSize(scrollWidth, scrollHeight);
        scrollPanel.setPosition(0.0f, 0.0f);
        contentPanel.setSize(viewport.width, viewport.top);
        // Top and right padding are half the span from viewport bottom to top; for example, top
        // 800 and bottom 0 give 400 each.
        contentPanel.setPadTop((viewport.top - viewport.bottom) / 2.0f);
        contentPanel.padRight = SizeFactory.Fixed.of((viewport.top - viewport.bottom) / 2.0f);
        contentPanel.layoutDirty = true;
        this.typeSelector.setFont(this.headerFont);
        this.typeTabs.setFont(this.footerFont);
        // Rows built earlier would keep the old font, so each is restyled here; refreshList
        // applies the same styling to new rows.
        for (AvatarBanner row : this.entryRows) {
            row.avatarIcon = this.footerFont;
            Slot<Label> label = row.label;
            if (label.hasActor()) {
                ((Label) label.actor).setStyle(new Label.Style(row.avatarIcon, null));
            }
        }
    }

    /**
     * Discards all rows and rebuilds them from the cached board of the selected scope; if that
     * board has not arrived, the list is left empty.
     */
    public final void refreshList() {
        Leaderboard list = (Leaderboard) this.boards.get(this.selectedScope);
        entryPanel.clearChildren();
        this.entryRows.clear();
        if (list == null) {
            return;
        }
        for (Leaderboard.LeaderboardEntry entry : list.entries) {
            AvatarSkin source;
            AvatarBanner row;
            LayoutCell cell;
            source = new AvatarSkin(entry.avatarUrl, null, 7);
            // entry.position + 1 is passed to the row, so position 0 is passed as 1.
            row = new AvatarBanner(this.game, entry.displayName, source, entry.position + 1);
            row.avatarIcon = this.footerFont;
            Slot<Label> label = row.label;
            if (label.hasActor()) {
                ((Label) label.actor).setStyle(new Label.Style(row.avatarIcon, null));
            }
            // The label text is LEADERBOARD_ENTRY formatted with the row's index and display name,
            // and it wraps inside the row.
            String text = row.game.strings.format("LEADERBOARD_ENTRY", new Object[]{row.index, row.displayName});
            Label entryLabel = new Label(text, new Label.Style(row.avatarIcon, null));
            entryLabel.setAlignment(1);
            entryLabel.wrap = true;
            // The new label replaces the one styled just above, so the earlier setStyle only
            // matters if setActor keeps nothing new.
            label.setActor(entryLabel);
            cell = entryPanel.add(row);
            // Row size and padding are fractions of boardGroup rather than entryPanel: full width,
            // a quarter of the height and a 2% pad.
            cell.width(SizeFactory.percent(1.0f, this.boardGroup));
            cell.height(SizeFactory.percent(0.25f, this.boardGroup));
            cell.pad(SizeFactory.percent(0.02f, this.boardGroup));
            entryPanel.row();
            this.entryRows.add(row);
        }
    }
}
