/*
 * Builds the online lobby as one scrolling table and keeps it in step with the game session by
 * polling the session every frame. The constructor lays out the status row, a two-column grid of
 * buttons and the list sections in content, wraps content in a clipped scroll panel and connects
 * when needed. drawContent compares the session's state, digests and pending work with what it
 * showed last and rebuilds only what changed. onShow resets what belongs to one showing, and
 * onResize reapplies fonts and sizes and rebuilds every list. Rows hand a tap to openMatch, which
 * asks the server, or to openReplay, which needs no server.
 */
package screens;

import android.os.Build;
import app.core.LauncherPlatform;
import app.crossbow.CrossbowClient;
import app.crossbow.FetchMotdTask;
import app.crossbow.GameData;
import app.crossbow.GameSession;
import app.game.OnlineGameMode;
import app.game.move.Move;
import app.layout.Picture;
import app.menu.MainMenuButton;
import app.screens.BannerScreen;
import app.screens.DoneScreen;
import app.tutorial.BannerLabel;
import app.tutorial.ClippedGroup;
import app.tutorial.CoinBanner;
import app.tutorial.RankedBanner;
import com.jallaro.feud.proto.game.GameProto;
import engine.Batch;
import engine.Services;
import graphics.Color;
import layout.LayoutCell;
import layout.SizeFactory;
import scene.Actor;
import scene.InputEvent;
import ui.ClickListener;
import ui.Label;
import ui.Scene;
import ui.widgets.SpriteDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The online lobby. It shows the connection state and the coin balance, the lists the game
 * server's digest carries (invites, current matches and, in a section of their own, old matches)
 * with expand/collapse toggles, and buttons for new matches, the queue, the leaderboards, friends,
 * pending invites, inviting a player by name, the shop and the login. The message of the day runs in
 * the bottom banner. Each frame it follows the session: state, digests, the name lookup for an
 * invite, and the match the server starts.
 */
public final class LobbyScreen extends GameScreen {
    // Lists from the server's digests and the tables that show them
    public final ArrayList<GameProto.Invite> invites = new ArrayList<>();
    /**
     * fill tells current matches from old ones by reference, comparing its list with this field
     * and oldMatches, so callers must pass these exact lists and not copies.
     */
    public final ArrayList<GameProto.MatchSummary> matches = new ArrayList<>();
    public final ArrayList<GameProto.MatchSummary> oldMatches = new ArrayList<>();
    public final ListTable inviteTable = new ListTable();
    public final ListTable matchTable = new ListTable();
    public final ListTable oldMatchTable = new ListTable();
    /** The old-matches section: its header row and, while open, oldMatchTable. */
    public final ListTable sectionTable = new ListTable();
    /**
     * The first two come from preferences at construction and default to open; sectionOpen starts
     * closed each time a lobby is built.
     */
    public boolean inviteListOpen, matchListOpen, sectionOpen;
    public final Picture inviteListToggle = new Picture(null);
    public final Picture matchListToggle = new Picture(null);
    public final Picture sectionToggle = new Picture(null);
    /**
     * Made in onShow from ui.atlas, which dispose unloads; null until the screen is first shown.
     */
    public SpriteDrawable expandedIcon, collapsedIcon;

    // Dialogs
    public final BannerScreen nameBanner;
    public final DoneScreen friendsDialog, pendingDialog;
    /**
     * Set when the permission prompt is shown, so later onShow calls on this screen never show it
     * again.
     */
    public boolean notificationPromptOpen;

    // Status
    public final CoinBanner coinBanner;
    public final Label statusView;
    public final ArrayList<BannerLabel> buttons = new ArrayList<>();
    /**
     * Count of cells placed in the button grid; its parity picks the column and tells when a row
     * is full, and addHeader makes it even before the lists start.
     */
    public int gridCells;
    public final Scene content = new Scene();
    public final ClippedGroup scrollPanel;

    /** The session state last seen (see GameSession.state; 7 = connected) and the players online shown. */
    public int state, playersOnline;
    /** What the last answered invite dialog did: 2 accepted, 3 declined, 4 cancelled. */
    public int inviteResult;
    /** The player-id lookup of the name typed into nameBanner (MultiTask kind 2). */
    public Future<?> pendingTask;
    /**
     * Checked for null before submitting, so one lobby asks for the message of the day at most
     * once.
     */
    public Future<?> motdTask;
    /**
     * Compared by reference with the client's digests, so any new digest object rebuilds the
     * lists, even one with the same content.
     */
    public GameProto.MatchesDigest shownDigest, shownOldDigest;
    /** The match a row or a notification opened, which goes to the play screen at once. */
    public long openingMatch;
    /** Whether the session had a connection: once it is reset, the lobby connects again. */
    public boolean wasConnected;

    public LobbyScreen(app.core.GameScreen game) {
        super(game, true);
        GameSession session = game.onlineSession;
        playerMenu.addChild(new MainMenuButton(game));

        inviteListOpen = game.preferences.getBoolean("invite_list_open", true);
        matchListOpen = game.preferences.getBoolean("match_list_open", true);
        // The old matches stay hidden until the player opens their section.
        sectionOpen = false;

        // Dialogs
        nameBanner = new BannerScreen(game, this, "INVITE_DIALOG", "OPPONENT_NAME");
        nameBanner.onExit = new CloseDialogAction();
        nameBanner.onDone = new NotificationPermissionCallback(this, 0);
        friendsDialog = new DoneScreen(game, this);
        friendsDialog.setText("FRIENDS_DIALOG");
        pendingDialog = new DoneScreen(game, this);
        pendingDialog.setText("PENDING_DIALOG");
        // Dialogs go into dialogStage, so they draw above the scrolling board content.
        dialogStage.root.addActor(nameBanner);
        dialogStage.root.addActor(friendsDialog);
        dialogStage.root.addActor(pendingDialog);

        // Status row: connection state and coins (the coin banner opens the shop)
        statusView = new Label("", new Label.Style(null, Color.DEFAULT_TEXT));
        statusView.wrap = true;
        // Starts from the session's balance; drawContent sets it again every frame.
        coinBanner = new CoinBanner(game, session.currency.get());
        coinBanner.addListener(new LiveInviteListener(game, this));
        // Status takes 0.6 and the coin banner 0.3 of boardGroup's width on a single row.
        LayoutCell cell = content.add(statusView);
        cell.expandX();
        cell.fillX();
        cell.width(SizeFactory.percent(0.6f, boardGroup));
        // As high as the coin banner whatever the status says, so the buttons stay in place
        cell.height(SizeFactory.percent(0.1f, boardGroup));
        cell = content.add(coinBanner);
        cell.width(SizeFactory.percent(0.3f, boardGroup));
        cell.height(SizeFactory.percent(0.1f, boardGroup));
        // Ending the status row here lets the button grid start on a fresh row while gridCells is
        // 0.
        content.row();

        // Buttons
        addButton("NEW_RANKED_MATCH", new RequestRankedMatchListener(game, this));
        addButton("NEW_UNRANKED_MATCH", new RequestUnrankedMatchListener(game, this));
        addButton("NEW_LIVE_MATCH", new RequestLiveMatchListener(game, this));
        addButton("LEAVE_QUEUE", new LeaveQueueListener(game));
        addButton("INVITE_PLAYER", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LobbyScreen.this.game.sounds.playClick();
                nameBanner.animateOpen();
            }
        });
        addButton("FRIENDS", new OpenFriendsListener(game, this));
        addButton("PENDING", new OpenPendingListener(game, this));
        addButton("LEADERBOARDS", new OpenLeaderboardListener(game));
        addButton("SHOP", new LiveInviteListener(game, this));
        // Decided once at construction, so LOG_IN stays on this lobby even after the session
        // becomes linked.
        if (!session.linked) {
            addButton("LOG_IN", new LoginMenuListener(game, this));
        }
        addButton("REFRESH", new ResetListsListener(game, this));

        // Lists
        addHeader("INVITES", inviteListToggle, new ToggleInviteListListener(game, this));
        // colspan(2) lets a list span both grid columns under its header.
        content.add(inviteTable).colspan(2).fillX().expandX();
        content.row();
        addHeader("MATCHES", matchListToggle, new ToggleMatchListListener(game, this));
        content.add(matchTable).colspan(2).fillX().expandX();
        content.row();
        // Added empty here; updateSection fills it on resize and whenever a new old-matches digest
        // arrives.
        content.add(sectionTable).colspan(2).fillX().expandX();
        content.row();

        scrollPanel = new ClippedGroup(content);
        content.align = 2;
        scrollPanel.setup();
        boardStage.root.addActor(scrollPanel);
        // Gives the scroll panel the scroll input of the board stage.
        boardStage.setScrollFocus(scrollPanel);

        // The lobby needs the game server: connect when logged out or logged in without a
        // connection (changeState drops the client on the way to a screen that is no overlay)
        if (session.client == null && (session.state == 1 || session.state == 5)) {
            session.connect(false);
        }
    }

    private void addButton(String key, ClickListener listener) {
        // Two buttons a row
        BannerLabel button = new BannerLabel(game, key, gridCells % 2 == 1);
        // A banner (a table) takes taps on its whole area, not only on its text
        button.touchable = Actor.TOUCH_ENABLED;
        button.addListener(listener);
        buttons.add(button);
        LayoutCell cell = content.add(button);
        cell.width(SizeFactory.percent(0.45f, boardGroup));
        cell.height(SizeFactory.percent(0.12f, boardGroup));
        cell.pad(SizeFactory.percent(0.02f, boardGroup));
        // Counted after placing: the second button makes gridCells 2 and closes the row, the third
        // makes it 3 and leaves its row open.
        if (++gridCells % 2 == 0) {
            content.row();
        }
    }

    private void addHeader(String key, Picture toggle, ClickListener listener) {
        // A half-full button row is closed, and the empty cell is counted so that the parity is
        // even again.
        if (gridCells % 2 == 1) {
            content.row();
            gridCells++;
        }
        BannerLabel header = new BannerLabel(game, key, false);
        header.touchable = Actor.TOUCH_ENABLED;
        header.addListener(listener);
        // The header and its arrow share one listener, so a tap on either toggles the list once.
        toggle.addListener(listener);
        // Kept with the buttons, so onShow refreshes it and onResize gives it the footer font.
        buttons.add(header);
        LayoutCell cell = content.add(header);
        cell.width(SizeFactory.percent(0.7f, boardGroup));
        cell.height(SizeFactory.percent(0.1f, boardGroup));
        cell = content.add(toggle);
        cell.width(SizeFactory.percent(0.1f, boardGroup));
        cell.height(SizeFactory.percent(0.1f, boardGroup));
        content.row();
    }

    /**
     * The name typed into the banner, when it is a valid display name that is not the player's own
     * (the dialog shows why otherwise); null then.
     */
    public String readName(BannerScreen banner) {
        return validateDisplayName(banner);
    }

    public void updateInviteList() {
        fill(inviteTable, inviteListOpen, invites, null);
    }

    public void updateMatchList() {
        fill(matchTable, matchListOpen, null, matches);
    }

    /** Rebuilds the old-matches section: its header, then the old matches while it is open. */
    public void updateSection() {
        // Clearing removes the header too, so it is made again on every rebuild.
        sectionTable.clearRows();
        addSectionHeader();
        // Called even while the section is closed, so the hidden table is emptied and holds no
        // stale rows.
        fill(oldMatchTable, sectionOpen, null, oldMatches);
        if (sectionOpen) {
            sectionTable.add(oldMatchTable).colspan(2).fillX().expandX();
            sectionTable.row();
        }
    }

    private void addSectionHeader() {
        BannerLabel header = new BannerLabel(game, "OLD_MATCHES", false);
        header.touchable = Actor.TOUCH_ENABLED;
        header.addListener(new RequestOldMatchesListener(game, this));
        header.setFont(footerFont);
        header.refresh();
        LayoutCell cell = sectionTable.add(header);
        cell.width(SizeFactory.percent(0.7f, boardGroup));
        cell.height(SizeFactory.percent(0.1f, boardGroup));
        // sectionToggle outlives each rebuild, so its listener is added only once; adding it on
        // every rebuild would stack listeners, and one tap would toggle several times.
        if (sectionToggle.listeners.size == 0) {
            sectionToggle.addListener(new ToggleSectionListener(game, this));
        }
        cell = sectionTable.add(sectionToggle);
        cell.width(SizeFactory.percent(0.1f, boardGroup));
        cell.height(SizeFactory.percent(0.1f, boardGroup));
        sectionTable.row();
    }

    /** One row per invite (answered or cancelled through InviteAction) or per match summary. */
    private void fill(ListTable table, boolean open, List<GameProto.Invite> inviteList,
                      List<GameProto.MatchSummary> matchList) {
        // Always emptied first, so a closed list shows nothing and an open one never doubles its
        // rows.
        table.clearRows();
        if (!open) {
            return;
        }
        GameSession session = game.onlineSession;
        String me = session.playerId();
        if (inviteList != null) {
            for (GameProto.Invite invite : inviteList) {
                // An invite is received unless it came from this player. The row names the other
                // side: the sender for a received invite, the addressee for a sent one.
                boolean received = !invite.getFromId().equals(me);
                RankedBanner row = new RankedBanner(game, received ? invite.getFromName() : invite.getToName(),
                        received ? "INVITE_RECEIVED" : "INVITE_SENT", null, received, invite.getIsRanked());
                row.addListener(new InviteAction(this, received, invite));
                addRow(table, row);
            }
        }
        if (matchList != null) {
            for (GameProto.MatchSummary match : matchList) {
                boolean black = match.getBlackId().equals(me);
                // The turn colour is compared with this player's colour. A white player facing
                // Colour.WHITE sees YOUR_TURN and the black player's name.
                boolean myTurn = match.getTurn() == (black ? GameProto.Colour.BLACK : GameProto.Colour.WHITE);
                String label = matchList == oldMatches ? "MATCH_OVER" : myTurn ? "YOUR_TURN" : "THEIR_TURN";
                RankedBanner row = new RankedBanner(game, black ? match.getWhiteName() : match.getBlackName(),
                        label, null, myTurn, match.getRanked());
                // Current matches open through the server; old ones replay from what their summary
                // already carries.
                if (matchList == matches) {
                    row.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            LobbyScreen.this.game.sounds.playClick();
                            openMatch(match.getId());
                        }
                    });
                } else {
                    row.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            LobbyScreen.this.game.sounds.playClick();
                            openReplay(match);
                        }
                    });
                }
                addRow(table, row);
            }
        }
    }

    /** Asks the server for one of the player's matches; its NEW_MATCH opens the play screen. */
    public void openMatch(long id) {
        // Stored before sending, so that when the server starts this match drawContent goes
        // straight to the play screen and skips the pre-match overlay.
        openingMatch = id;
        game.onlineSession.send(GameProto.Request.Code.OPEN_MATCH, id, "");
    }

    /** Replays an old match from what its row carries: the final state, the players, the draw offers and the moves in play order. */
    public void openReplay(GameProto.MatchSummary match) {
        // Leaves the lobby for a local replay, with no request to the server.
        game.changeState(new TutorialScreen2(game, replayData(game.onlineSession.playerId(), match)));
    }

    public static GameData replayData(String playerId, GameProto.MatchSummary match) {
        // The replay starts from the summary's state, details and draw offers, and its moves are
        // appended in the order the summary lists them.
        GameData data = new GameData(playerId, match.getState(), match.getDetails(), match.getDrawOffers());
        for (GameProto.Move move : match.getMovesList()) {
            data.moveList.moves.add(Move.fromProto(move));
        }
        return data;
    }

    private void addRow(ListTable table, RankedBanner row) {
        row.touchable = Actor.TOUCH_ENABLED;
        // Fonts are set before rebuildLabels so that the labels are made with them.
        row.setFonts(footerFont, headerFont);
        row.rebuildLabels();
        LayoutCell cell = table.add(row);
        cell.width(SizeFactory.percent(0.9f, boardGroup));
        cell.height(SizeFactory.percent(0.2f, boardGroup));
        cell.pad(SizeFactory.percent(0.02f, boardGroup));
        table.row();
    }

    /** The lobby is part of the online screens: showing it keeps the game server connection. */
    @Override
    public boolean isOverlay() {
        // The constructor relies on this: changeState keeps the client only on the way to a screen
        // that is an overlay.
        return true;
    }

    @Override
    public String getBannerText() {
        String motd = game.onlineSession.motd;
        // The cached message runs until the session has fetched one.
        return motd != null ? motd : game.preferences.getString("motd_cached", "");
    }

    @Override
    public void drawContent(Batch batch) {
        GameSession session = game.onlineSession;
        int newState = session.state;
        // A changed state rewrites the status, and playersOnline drops to 0 so that the online
        // count is added again. For example, entering state 7 with 12 players online shows the
        // state text, then the count on the next check.
        if (newState != state) {
            state = newState;
            statusView.setText(game.strings.format("LOBBY_STATE_" + state));
            playersOnline = 0;
        }
        // Connected, the players online show under the state
        if (state >= 7 && session.client != null && session.client.onlineCount != playersOnline) {
            playersOnline = session.client.onlineCount;
            statusView.setText(game.strings.format("LOBBY_STATE_" + state) + "\n" + game.strings.format("PLAYERS_ONLINE", playersOnline));
        }

        // Logged in (also once a name is set) the lobby connects; a reset (the lists' refresh, a
        // notification) drops the connection: it connects again. A failed connection, a logout and
        // the way out of the lobby stay as they are. A notification's match opens once asked for.
        if (session.client != null) {
            wasConnected = true;
        } else if (!finished && (wasConnected && newState == 1 && session.token != null || newState == 5 && !session.online)) {
            // Cleared before connecting: if this attempt ends back in state 1 without a client,
            // later frames do not try again until a connection has been seen.
            wasConnected = false;
            session.connect(false);
        }
        if (session.pendingMatchId.get() != 0L) {
            // getAndSet takes the id and zeroes it in one step, so a match id set from another
            // thread is opened only once.
            openMatch(session.pendingMatchId.getAndSet(0L));
        }

        // Message of the day, once logged in (until then the cached one runs in the banner)
        if (motdTask == null && session.motd == null && session.api != null && session.api.sessionTicket != null) {
            motdTask = session.executor.submit(new FetchMotdTask(session, game));
        }

        // Lists from the latest digests
        CrossbowClient client = session.client;
        // Nothing is rebuilt without a client; a null digest leaves both lists empty.
        if (client != null && client.lastDigest != shownDigest) {
            shownDigest = client.lastDigest;
            invites.clear();
            matches.clear();
            if (shownDigest != null) {
                invites.addAll(shownDigest.getInvitesList());
                matches.addAll(shownDigest.getMatchesList());
            }
            updateInviteList();
            updateMatchList();
            // The server has answered the invite dialog (InviteAction locked it): it closes
            if (inviteResult != 0) {
                inviteResult = 0;
                // Only after the rows show the server's answer does the dialog close.
                confirmDialog.close();
            }
        }
        if (client != null && client.oldDigest != shownOldDigest) {
            shownOldDigest = client.oldDigest;
            oldMatches.clear();
            if (shownOldDigest != null) {
                oldMatches.addAll(shownOldDigest.getMatchesList());
            }
            updateSection();
        }

        // The player id looked up for an invite by name
        if (pendingTask != null && pendingTask.isDone()) {
            try {
                String playerId = (String) pendingTask.get();
                if (playerId == null) {
                    nameBanner.setText("PLAYER_NOT_FOUND");
                } else {
                    // A name invite is sent as an unranked match request with id 0 and the player
                    // id found.
                    session.send(GameProto.Request.Code.NEW_UNRANKED_MATCH, 0L, playerId);
                    nameBanner.animateClose(true);
                }
            } catch (Exception e) {
                Services.app.error("LobbyScreen", "Player lookup failed: " + e.getMessage());
                nameBanner.setText("PLAYER_NOT_FOUND");
            }
            // Whatever the outcome, the banner takes taps again and the status loses the lookup's
            // text.
            nameBanner.setTouchable(Actor.TOUCH_ENABLED);
            statusView.setText(game.strings.format("LOBBY_STATE_" + state));
            // Cleared so that one result is handled only once.
            pendingTask = null;
        }

        // The server started a match: the pre-match overlay takes over (once); a match the player
        // opened goes to the play screen
        if (state == 9 && session.currentGame() != null && !finished) {
            game.changeState(openingMatch == session.currentGame().matchId ? new GameScreen2(game, new OnlineGameMode(game))
                    : new MatchmakingScreen(game, session.currentGame()));
        }

        // Refreshed every frame, so purchases and match rewards appear without a rebuild.
        coinBanner.setScore(session.currency.get());
        super.drawContent(batch);
    }

    @Override
    public void onShow() {
        super.onShow();
        expandedIcon = new SpriteDrawable(game.findFrame("ui.atlas", "expanded"));
        collapsedIcon = new SpriteDrawable(game.findFrame("ui.atlas", "collapsed"));
        inviteListToggle.setDrawable(inviteListOpen ? expandedIcon : collapsedIcon);
        matchListToggle.setDrawable(matchListOpen ? expandedIcon : collapsedIcon);
        sectionToggle.setDrawable(sectionOpen ? expandedIcon : collapsedIcon);
        nameBanner.rebuildText();
        friendsDialog.rebuildText();
        pendingDialog.rebuildText();
        for (BannerLabel button : buttons) {
            button.refresh();
        }
        coinBanner.rebuildLabel();
        // Makes the next frame rewrite the status for the session's state, unless the session also
        // reports 0.
        state = 0;

        // A match opened from a notification waits in the session until its lobby shows; what a
        // match left behind in the inbox is dropped
        game.onlineSession.inbox.clear();
        long pending = game.onlineSession.pendingMatchId.getAndSet(0L);
        if (pending != 0L) {
            Services.app.info("LobbyScreen", "Opening match " + pending);
            openMatch(pending);
        }

        // Ask once for the notification permission (API 33 and above, not yet granted)
        LauncherPlatform platform = (LauncherPlatform) game.platform;
        // checkPermission returns 0 (granted); anything else counts as not granted, and the
        // preference keeps the prompt from returning once the player has been asked.
        if (Build.VERSION.SDK_INT >= 33 && !notificationPromptOpen
                && !game.preferences.getBoolean("requested_notifications", false)
                && platform.launcher.checkPermission("android.permission.POST_NOTIFICATIONS",
                android.os.Process.myPid(), android.os.Process.myUid()) != 0) {
            notificationPromptOpen = true;
            showDialog("NOTIFICATIONS_PROMPT", new NotificationPermissionCallback(this, 2),
                    new NotificationPermissionCallback(this, 1));
        }
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // The panel covers the viewport's width and its scroll height, from the bottom-left
        // corner.
        scrollPanel.setSize(viewport.width, viewport.scrollHeight);
        scrollPanel.setPosition(0f, 0f);
        content.setPreferredWidth(viewport.width);
        statusView.setStyle(new Label.Style(footerFont, Color.DEFAULT_TEXT));
        coinBanner.setFont(footerFont);
        for (BannerLabel button : buttons) {
            button.setFont(footerFont);
        }
        // Dialogs follow the viewport and the new fonts, like the board.
        for (app.screens.BaseScreen dialog : new app.screens.BaseScreen[]{nameBanner, friendsDialog, pendingDialog}) {
            dialog.resize(viewport);
            dialog.setSkin(headerFont, footerFont);
        }
        // Rows take their fonts and sizes when made, so every list is rebuilt for the new size.
        updateInviteList();
        updateMatchList();
        updateSection();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Releases the atlas the toggle icons came from in onShow.
        game.unloadAtlas("ui.atlas");
    }

    /** A table of lobby rows, emptied before each rebuild. */
    public static final class ListTable extends Scene {
        public void clearRows() {
            clearChildren();
        }
    }
}
