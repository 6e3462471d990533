/*
 * Shows a 4×4 preview board beside the player's avatar and coin balance, and opens a skin
 * selection panel from the avatar button. The constructor starts an asynchronous inventory fetch
 * that drawContent polls each frame. Until the fetch succeeds, inventory stays null and the avatar
 * button ignores clicks. The replay button toggles flipped, which resets the pieces and decides
 * the dimmed rows, the avatar's colour and whose turn it is. drawContent also turns the first
 * recorded move of the tile controller into an animation and drops it once it finishes. dispose
 * starts two background session tasks, may unlock an achievement, and releases the loaded texture
 * and atlas.
 */
package screens;

import java.util.concurrent.Future;

import app.platform.Achievement;
import app.animation.Piece;
import avatar.AvatarSkin;
import runnables.TokenTaskRunnable;
import app.board.BoardView;
import app.core.PlatformBase;
import app.core.PlatformStats;
import app.game.GameController;
import app.game.GamePhase;
import app.game.GameState;
import app.game.SelectAction;
import app.game.move.Move;
import app.game.piece.Board;
import app.game.piece.PieceFactory;
import app.game.piece.Position;
import engine.Batch;
import engine.Services;
import app.menu.MainMenuButton;
import app.crossbow.BadgeMap;
import app.crossbow.GameSession;
import app.crossbow.Inventory;
import setup.MoveGenerator;
import scene.InputEvent;
import app.screens.SkinSelectScreen;
import tasks.SessionTask;
import app.tutorial.BaseWidget;
import app.tutorial.CoinBanner;
import app.tutorial.PlayerAvatar;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;
import util.PositionSet;
import game.side.Side;

public final class AvatarCustomisationScreen extends GameScreen {
    public final PlayerAvatar avatarButton;
    public final BoardView skinView;
    public final SelectAction tileSource;
    public final SkinSelectScreen skinPanel;
    public final CoinBanner coinBanner;
    public final BaseWidget replayButton;
    public final BaseWidget doneButton;
    /**
     * Size passed to drawTiles for the stone background; onResize sets it to the screen height,
     * never less than 1024.
     */
    public int textureSize;
    /**
     * Pending inventory fetch; drawContent reads it once it is done and sets it to null on both
     * success and failure, so the result is handled only once.
     */
    public Future<Inventory> inventoryFuture;
    /**
     * Null until the fetch succeeds; the avatar button does nothing while it is null.
     */
    public Inventory inventory;
    /**
     * False keeps black to move and the avatar not white; true makes white the side to move and
     * dims the other pair of rows.
     */
    public boolean flipped;
    /**
     * Animation passed to the board view each frame; null when none is running, which lets
     * drawContent start one from the move history.
     */
    public Piece animation;

    public AvatarCustomisationScreen(app.core.GameScreen game) {
        super(game, true);
        game.loadTexture("textures/stone.png");
        game.loadAtlas("ui.atlas");
        playerMenu.addChild(new MainMenuButton(game));

        this.skinPanel = new SkinSelectScreen(game, this, this.dialogStage, game.onlineSession.badges);
        this.dialogStage.root.addActor(this.skinPanel);
        // Not awaited here; drawContent checks it each frame without blocking.
        this.inventoryFuture = game.onlineSession.loadInventory();
        this.tileSource = new SelectAction(game, new DialogCallback(this, 0));
        // The preview starts with black to move, which matches flipped being false below.
        this.skinView = new BoardView(game, this.tileSource, new GameState(new Board(4, 4), Side.BLACK, GamePhase.SWITCH, 0, 0, 0, new PositionSet(), null));
        // Must be set before markDimmedRows, which reads it.
        this.flipped = false;
        this.skinView.dimmed = markDimmedRows();
        placePieces(MoveGenerator.startingLayouts[1], this.skinView.state.board);

        this.doneButton = new BaseWidget(null);
        this.doneButton.addListener(new MenuClickListener(game));
        this.backdropStage.root.addActor(this.doneButton);

        this.replayButton = new BaseWidget(null);
        // Order matters: flipped is toggled first, because placePieces resets the pieces and
        // markDimmedRows and the turn both read the new value.
        this.replayButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                game.sounds.playClick();
                AvatarCustomisationScreen screen = AvatarCustomisationScreen.this;
                screen.flipped = !screen.flipped;
                PieceFactory.PieceType[] pieces = MoveGenerator.startingLayouts[1];
                BoardView board = screen.skinView;
                placePieces(pieces, board.state.board);

                boolean flip = screen.flipped;
                screen.avatarButton.isWhite = flip;
                board.state.turn = flip ? Side.WHITE : Side.BLACK;
                board.dimmed = screen.markDimmedRows();
            }
        });
        this.backdropStage.root.addActor(this.replayButton);

        // Built after the replay listener, which reads avatarButton only when clicked, so the
        // field is set by then.
        this.avatarButton = new PlayerAvatar(game, true, game.onlineSession.avatar, this.flipped);
        this.avatarButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                game.sounds.playClick();
                AvatarCustomisationScreen screen = AvatarCustomisationScreen.this;
                // As for a piece, the panel opens only once the screen has its inventory.
                if (screen.inventory == null) {
                    return;
                }
                AvatarSkin avatarData = game.onlineSession.avatar;
                // Clears any piece selection and points the panel at the current avatar before
                // refreshSkins runs.
                skinPanel.selectedPiece = null;
                skinPanel.skinSetting = avatarData;
                // With no avatar set, the default skin box keeps its previous face and skin.
                if (avatarData != null) {
                    PlayerAvatar panel = skinPanel.defaultSkinBox;
                    panel.drawFace = true;
                    panel.skin = avatarData;
                }
                skinPanel.refreshSkins();
                screen.skinPanel.animateOpen();
            }
        });

        this.coinBanner = new CoinBanner(game, game.onlineSession.currency.get());
        this.coinBanner.addListener(new PlayClickListener(game));
        this.boardStage.root.addActor(this.skinView);
        this.boardStage.root.addActor(this.avatarButton);
        this.boardStage.root.addActor(this.coinBanner);
    }

    // Places the pieces twice on the 4-wide board: white in order, then black in mirrored order.
    public static void placePieces(PieceFactory.PieceType[] types, Board board) {
        for (int tileIndex = 0; tileIndex < types.length * 2; tileIndex++) {
            // Tiles below types.length take types[tileIndex] and later ones count back: with four
            // types, tile 4 takes types[3] and tile 7 takes types[0]. Rows hold four tiles, so
            // types must have at most eight entries for all tiles to fit on the 4-row board.
            PieceFactory.PieceType type = types[tileIndex >= types.length ? (types.length - 1) - (tileIndex % types.length) : tileIndex];
            Position pos = Position.of(tileIndex % 4, tileIndex / 4);

            Side side = tileIndex < types.length ? Side.WHITE : Side.BLACK;
            board.pieces[pos.row][pos.column] = PieceFactory.create(type, tileIndex, side);
        }
    }

    @Override
    public final void dispose() {
        GameSession session = this.game.onlineSession;
        BadgeMap badges = session.badges;
        // Both session tasks run on their own threads, so dispose does not wait for them.
        new Thread(new TokenTaskRunnable(session, badges, 4)).start();

        String avatar = session.avatar.value;
        new Thread(new SessionTask(session, avatar, 11, false)).start();

        // The equals call also copes with a null value; stats can be null, so the achievement is
        // skipped then.
        if (!"default".equals(this.game.onlineSession.avatar.value)) {
            PlatformStats stats = ((PlatformBase)this.game.platform).stats;
            if (stats != null) {
                stats.unlockAchievement(Achievement.CUSTOM_SKIN);
                stats.flushStats();
            }
        }
        // Releases what the constructor loaded, before the base class disposes.
        this.game.unloadAtlas("ui.atlas");
        this.game.unloadTexture("textures/stone.png");
        this.skinView.unload();
        super.dispose();
    }

    @Override
    public final void drawContent(Batch batch) {
        drawTiles(batch, this.game.getTexture("textures/stone.png"), this.textureSize);

        if (inventoryFuture != null && inventoryFuture.isDone()) {
            try {
                Inventory fetched = this.inventoryFuture.get();
                // Setting inventory here is what unlocks the avatar button, and the panel gets the
                // same data.
                confirmDialog.animateClose(true);
                skinPanel.skinData = fetched;
                this.inventory = fetched;
                // The inventory brought the balance along.
                this.coinBanner.setScore(this.game.onlineSession.currency.get());
                this.inventoryFuture = null;
            } catch (Exception e) {
                Services.app.error("AvatarCustomisationScreen", "Failed to fetch inventory", e);
                this.inventoryFuture = null;
                skinPanel.animateClose(true);
                this.showDialog("INVENTORY_FETCH_ERROR",
                        new DialogCallback(this, 1),
                        new DialogCallback(this, 2));
            }
        }

        if (this.animation == null) {
            GameController controller = this.tileSource;
            PositionSet history = controller.history;
            // Only the first recorded move is animated, and only the first animation returned is
            // kept.
            if (history.size > 0) {
                Move move = (Move) history.get(0);
                this.animation = app.render.MoveAnimator.animate(this.game, move, controller).get(0);
            }
        }

        int originX = this.viewport.x;
        this.skinView.setState(animation, false, flipped, false, originX);
        super.drawContent(batch);

        // Clearing a finished animation lets the next frame build a new one from the history.
        if (animation != null && animation.isFinished()) {
            this.animation = null;
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        skinPanel.rebuildText();
        this.doneButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "done")));
        this.replayButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "replay")));
        this.coinBanner.rebuildLabel();
    }

    @Override
    public final void onResize(int width, int height) {
        super.onResize(width, height);
        // The 1024 floor keeps the tiling size fixed on small screens.
        this.textureSize = Math.max(viewport.screenHeight, 1024);
        skinPanel.resize(viewport);
        skinPanel.setSkin(headerFont, footerFont);
        skinView.applyLayout(viewport);
        // For a viewport 800 wide, buttonSize is 200 and the board sits 250 above the viewport
        // bottom. The avatar button spans 300 to 500 from the right edge. The coin banner spans 50
        // to 250 and is 100 high, leaving a 50 gap.
        float buttonSize = viewport.width * 0.25F;
        skinView.setY((viewport.y + buttonSize) + buttonSize * 0.25F);
        this.avatarButton.setSize(buttonSize, buttonSize);
        this.avatarButton.setPosition(viewport.x + viewport.width - 2.5F * buttonSize, viewport.y);

        this.doneButton.setSize(frameSize, frameSize);
        // Done sits at the bottom right and replay at the bottom left, both framePadding up; they
        // use the full width, not the viewport.
        this.doneButton.setPosition(width - (rightGap + frameSize), framePadding);
        this.replayButton.setSize(frameSize, frameSize);
        this.replayButton.setPosition(rightGap, framePadding);

        this.coinBanner.setFont(scrollFont);
        this.coinBanner.setSize(buttonSize, buttonSize / 2.0F);
        this.coinBanner.setPosition(viewport.x + viewport.width - buttonSize * 1.25F, viewport.y + buttonSize * 0.25F);
    }

    @Override
    public final String getBannerText() {
        return this.game.strings.format("CHOOSE_SKIN", new Object[0]);
    }

    @Override
    public final void layoutBoard() {
        this.viewport.update(width, height, topBarHeight, buttonHeight, true, false);
    }

    // Marks the two rows to dim: those of the side not shown.
    public final boolean[][] markDimmedRows() {
        int size = 4;
        int half = size / 2;
        boolean[][] states = new boolean[size][size];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                if (this.flipped) {
                    // The loop fills states[col][row], so the second index is the row: unflipped,
                    // states[c][0] and states[c][1] are true; flipped, row > 1 marks indices 2 and
                    // 3 instead.
                    states[col][row] = row > half - 1;
                } else {
                    states[col][row] = row < half;
                }
            }
        }
        return states;
    }

}
