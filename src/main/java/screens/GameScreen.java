/*
 * Base for screens that draw a board under a menu backdrop and a dialog layer, each in its own
 * stage on the game's sprite batch. The constructor loads four atlases and builds the dialogs,
 * menus, flags and borders. It routes input through a multiplexer that lists the dialog stage
 * first, then the backdrop, then the board, and dispose releases the same resources. onResize
 * derives every size from the window and the viewport and rebuilds the fonts; with a scroll pane,
 * the banner label that drawContent updates exists only after onResize has run. Each frame,
 * drawContent first settles a pending name submit and any queued live invite, then draws the
 * board, backdrop, flag poles and dialogs. onShow reassigns textures and dialog text and installs
 * the input router.
 */
package screens;

import actions.MoveAction;
import app.motion.ActionPool;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;
import app.core.PlatformBase;
import app.core.RuntimeMode;
import app.screens.SettingsScreen;
import app.screens.BannerScreen;
import app.screens.ConfirmScreen;
import app.screens.DoneScreen;
import app.screens.BaseScreen.ScreenCallback;
import app.screens.Icon;
import app.screens.SkinIntroScreen;
import utils.ViewportUtil;
import graphics.Color;
import handlers.InputProcessor;
import input.InputMultiplexer;
import view.Viewport;
import util.Easing;
import com.badlogic.gdx.math.Vector2;
import app.menu.ButtonGroup;
import app.menu.LayoutButton;
import app.menu.BannerButton;
import app.menu.OnlineMenu;
import app.menu.SoundButton;
import app.crossbow.MultiTask;
import app.crossbow.RequestException;
import app.crossbow.GameSession;
import backend.AndroidActivity;
import engine.Batch;
import engine.Services;
import render.Typeface;
import scene.Actor;
import scene.Group;
import scene.InputListener;
import scene.InputEvent;
import scene.Stage;
import tasks.SessionTask;
import app.layout.Picture;
import ui.Label;
import layout.LayoutCell;
import ui.Scene;
import ui.Slot;
import layout.SizeFactory;
import ui.TextField;
import app.render.ViewTransform;
import widgets.Ribbon;

import com.badlogic.gdx.math.Matrix4;
import com.jallaro.feud.proto.game.GameProto;

import java.util.concurrent.Future;
import java.util.regex.Pattern;

public abstract class GameScreen extends BaseScreen2 {

    /**
     * Fill for the strip above the content area, drawn in drawContent when the content is shorter
     * than the screen.
     */
    public static final Color PANEL_COLOR = new Color(.8039f, .7922f, .7922f, 1f);
    /**
     * Fill for the strip below the content, drawn only on screens with a scroll pane.
     */
    public static final Color SHADOW_COLOR = new Color(.7647f, .7569f, .7608f, 1f);
    /**
     * Easing shared by both halves of the flag bounce in playTransition.
     */
    public static final Easing.Interpolator SMOOTH_EASING = Easing.smooth;

    // Dialogs
    public final DoneScreen messageDialog;
    /**
     * Shared by showDialog, showMessageDialog and live invites; drawContent polls no invite while
     * it is shown, so an open choice is not replaced.
     */
    public final ConfirmScreen confirmDialog;
    public final SkinIntroScreen infoDialog;
    public final SettingsScreen settingsDialog;
    /**
     * Asks for a display name; its done callback validates the text and submits it on the session
     * executor, and drawContent reports the outcome.
     */
    public final BannerScreen nameDialog;

    // Stages
    public final Stage boardStage, backdropStage;
    /**
     * Spans the whole window, unlike the backdrop stage, which covers only the content height; it
     * holds the flags, the shade and all dialogs.
     */
    public final Stage dialogStage;

    /**
     * The board stage's only child; onResize sizes it to the content width and board height.
     */
    public final Scene boardGroup;
    /**
     * The left flag opens the player menu; the title is a picture centred at the top of the
     * content.
     */
    public final Picture leftFlag, titleLabel;
    /**
     * A Scene rather than a Picture so it can lay out a ribbon inside its background.
     */
    public final Scene rightFlag;

    // Menus
    public final ButtonGroup playerMenu;
    /**
     * Opened by the right flag; the left flag closes it when it opens the player menu.
     */
    public final OnlineMenu accountMenu;
    /**
     * Full-window actor under the dialogs, made untouchable so it never takes input itself.
     */
    public final Icon dialogShade;

    // Borders and banner text
    public final BorderDrawer topBorder;
    /**
     * Null unless the screen was built with a scroll pane; the same holds for scrollPane and
     * scrollFont.
     */
    public BorderDrawer bottomBorder;
    public Slot<Label> scrollPane;

    // Input
    public final InputMultiplexer inputRouter;

    /**
     * Fixed at construction: adds the bottom border and banner, shrinks the board stage to the
     * scroll height and shades the area below the content.
     */
    public final boolean withScroll;
    /**
     * Rebuilt by onResize from the content width; null until the first resize, which is why
     * dispose checks them.
     */
    public Typeface headerFont;
    public Typeface footerFont;
    public Typeface scrollFont;
    /**
     * Six to twelve ASCII letters or digits over the whole text, because matches() is used;
     * "abc12" fails on length and "abc_123" fails on the underscore.
     */
    public static final Pattern DISPLAY_NAME_PATTERN =
            Pattern.compile("[A-Za-z0-9]{6,12}");

    /**
     * Set when a valid name is submitted and cleared by drawContent once the future is done; the
     * name dialog stays untouchable in between.
     */
    public Future<Void> pendingSubmit;

    /**
     * Set by showInvite and reset by ClearInviteAction after a rejected invite's panel closes.
     */
    public boolean invitePending;

    /**
     * Layout metrics computed by onResize. topBarHeight comes from the window height, and the
     * other values follow from it in order.
     */
    public int topBarHeight;
    public int fontSize;
    public int buttonHeight;
    public int frameSize;
    public int framePadding;
    public int rightGap;

    /**
     * Builds the actor tree and wires the listeners only; no size or position is set until
     * onResize. When the platform's modes include DEBUG, the backdrop root also gets a
     * DebugKeyHandler.
     */
    public GameScreen(app.core.GameScreen gameInstance, boolean withScroll) {
        super(gameInstance);
        this.withScroll = withScroll;

        // The atlas list here is mirrored in dispose(), which calls unloadAtlas on the same
        // four names.
        gameInstance.loadAtlas("banners.atlas");
        gameInstance.loadAtlas("ui.atlas");
        gameInstance.loadAtlas("pieces.atlas");
        gameInstance.loadAtlas("avatar/skin.atlas");

        // Create dialogs
        messageDialog = new DoneScreen(gameInstance, this);
        confirmDialog = new ConfirmScreen(gameInstance, this, "");
        infoDialog = new SkinIntroScreen(gameInstance, this);
        settingsDialog = new SettingsScreen(gameInstance, this);

        // Create the board stage
        boardStage = new Stage(new ViewTransform(), gameInstance.spriteBatch);

        // Create the interface stage
        Stage backdrop = new Stage(new ViewTransform(), gameInstance.spriteBatch);
        Group backdropRoot = backdrop.root;
        backdropStage = backdrop;

        boardGroup = new Scene();
        // The board stage root holds only boardGroup, so subclasses add board content there.
        boardStage.root.addActor(boardGroup);

        // Add menus
        playerMenu = new ButtonGroup(gameInstance, new SoundButton(gameInstance));
        accountMenu = new OnlineMenu(gameInstance, this);
        backdropRoot.addActor(playerMenu);
        backdropRoot.addActor(accountMenu);

        // Add borders
        topBorder = new BorderDrawer(false);
        // The top border is always present; the bottom border and banner slot below it are added
        // only with a scroll pane.
        backdropRoot.addActor(topBorder);
        if (withScroll) {
            bottomBorder = new BorderDrawer(true);
            backdropRoot.addActor(bottomBorder);
            scrollPane = new Slot<>();
            scrollPane.align = 1;
            backdropRoot.addActor(scrollPane);
        }

        // The left flag switches between the menus
        leftFlag = new Picture(null);
        // The flag has no drawable yet; onShow assigns the gear frame each time the screen shows.
        leftFlag.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the player menu, closing the account menu first if it is open.
                playTransition(leftFlag, playerMenu, accountMenu);
            }
        });

        // The right flag holds a ribbon and switches the other way
        rightFlag = new Scene();
        rightFlag.resetLayout();
        LayoutCell<Ribbon> iconCell = rightFlag.add(new Ribbon(gameInstance, false));
        // The ribbon fills the flag, and its inset is a size taken as 35 percent of the flag.
        iconCell.width(SizeFactory.percent(1f, rightFlag));
        iconCell.height(SizeFactory.percent(1f, rightFlag));
        iconCell.inset = SizeFactory.percent(0.35f, rightFlag);
        rightFlag.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The mirror of the left flag: opens the account menu and closes the player menu.
                playTransition(rightFlag, accountMenu, playerMenu);
            }
        });

        titleLabel = new Picture(null);
        backdropRoot.addActor(titleLabel);

        // A capture listener sees each touch before the actors under it. While a menu is open, a
        // touch that hits none of its actors returns true, and the matching touchUp toggles that
        // menu shut, so an outside tap closes the menu instead of reaching what lies beneath.
        backdropRoot.addCaptureListener(new InputListener() {
            private LayoutButton openMenu;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // If both menus report open, the player menu is the one handled.
                if (playerMenu.isOpen())
                    openMenu = playerMenu;
                else if (accountMenu.isOpen())
                    openMenu = accountMenu;
                else
                    return false;

                // Consume the touch and forget the menu
                // while it reports children.
                if (openMenu.hasChildren()) {
                    // While the menu reports children the touch is swallowed, and clearing
                    // openMenu makes the following touchUp toggle nothing.
                    openMenu = null;
                    return true;
                }

                // Do a hit test and close the button menu(s)
                // if we didn't hit a button.
                Vector2 point = new Vector2(event.stageX, event.stageY);
                // Stage coordinates are converted into the menu's local space before the hit test;
                // a null hit means the touch landed outside every menu actor.
                openMenu.stageToLocal(point);
                var hitActor = openMenu.hit(point.x, point.y);
                return hitActor == null;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (openMenu != null)
                    openMenu.toggle();
            }
        });

        // Handle key events
        backdropRoot.addListener(new InputListener() {
            @Override
            public boolean keyDown(int keycode) {
                // Key events reach onKeyDown through the backdrop root, so subclasses change key
                // handling by overriding that method.
                return onKeyDown(keycode);
            }
        });

        // Add the final stage
        dialogStage = new Stage(new ViewTransform(), gameInstance.spriteBatch);
        // The flags are added to this full-window stage rather than the backdrop, so their poles
        // can reach above the content area.
        Group dialogRoot = dialogStage.root;

        // Flags
        dialogRoot.addActor(leftFlag);
        dialogRoot.addActor(rightFlag);

        dialogShade = new Icon(gameInstance);
        dialogShade.touchable = Actor.TOUCH_DISABLED;
        dialogRoot.addActor(dialogShade);

        // Add dialogs
        dialogRoot.addActor(messageDialog);
        dialogRoot.addActor(confirmDialog);
        dialogRoot.addActor(infoDialog);
        dialogRoot.addActor(settingsDialog);

        nameDialog = new BannerScreen(gameInstance, this, "NAME_DIALOG", "YOUR_NAME");
        dialogRoot.addActor(nameDialog);
        // Validation failures leave the message set by validateDisplayName and submit nothing. On
        // success the task runs on the session executor, focus is dropped and the dialog is made
        // untouchable until drawContent sees the future finish.
        nameDialog.onExit = new CloseDialogAction();
        nameDialog.onDone = (dialog) -> { // validate name
            String displayName = validateDisplayName(nameDialog);
            if (displayName != null) {
                GameSession session = game.onlineSession;
                MultiTask submitTask = new MultiTask(session, displayName, 1);
                // The future is kept so drawContent can check it each frame without blocking.
                pendingSubmit = session.executor.submit(submitTask);
                dialogStage.setKeyboardFocus(null);
                nameDialog.setTouchable(Actor.TOUCH_DISABLED);
            }
        };

        // Final input router
        inputRouter = new InputMultiplexer(new InputProcessor[]{dialogStage, backdropStage, boardStage});

        // Debug keys
        if (((PlatformBase) gameInstance.platform).modes.contains(RuntimeMode.DEBUG))
            backdropRoot.addListener(new DebugKeyHandler(gameInstance, this));
    }

    @Override
    public void dispose() {
        // The three stages are disposed here. The typefaces may still be null if onResize never
        // ran, hence the checks.
        playerMenu.game.unloadTexture("menu/parchment.png");
        accountMenu.game.unloadTexture("menu/parchment.png");
        // Dispose root stages
        backdropStage.dispose();
        boardStage.dispose();
        dialogStage.dispose();
        game.unloadAtlas("banners.atlas");
        game.unloadAtlas("ui.atlas");
        game.unloadAtlas("pieces.atlas");
        game.unloadAtlas("avatar/skin.atlas");
        // Dispose fonts
        if (headerFont != null) headerFont.dispose();
        if (footerFont != null) footerFont.dispose();
        if (scrollFont != null) scrollFont.dispose();
    }

    /**
     * Runs once per frame while the caller's batch is drawing. It first settles asynchronous
     * state, then ends that batch and draws the three stages in board, backdrop, dialog order,
     * with the flag poles before the dialogs. It begins the batch again before returning so the
     * caller can keep drawing.
     */
    @Override
    public void drawContent(Batch batch) {
        // Check for name validation
        if (pendingSubmit != null && pendingSubmit.isDone()) {
            // isDone was checked first, so get() returns at once instead of blocking the frame.
            try {
                pendingSubmit.get();
                nameDialog.animateClose(true);
                // On success the name dialog closes and the session is asked to refresh.
                game.onlineSession.refresh(true);
            } catch (Exception e) {
                // Any other cause shows SOMETHING_WENT_WRONG as well. Either way the dialog becomes
                // touchable again and the pending submit is dropped.
                if (e.getCause() instanceof RequestException) {
                    // Future.get wraps the task's failure, so the status is read from the cause:
                    // 400 shows NAME_TAKEN and 406 shows NAME_FORBIDDEN.
                    if (((RequestException) e.getCause()).statusCode == 400) {
                        nameDialog.setText("NAME_TAKEN");
                    } else if (((RequestException) e.getCause()).statusCode == 406) {
                        nameDialog.setText("NAME_FORBIDDEN");
                    } else {
                        nameDialog.setText("SOMETHING_WENT_WRONG");
                    }
                } else {
                    nameDialog.setText("SOMETHING_WENT_WRONG");
                }
            }
            // Runs on success too, after the close animation has started.
            nameDialog.setTouchable(Actor.TOUCH_ENABLED);
            pendingSubmit = null;
        }

        // A live invite waiting in the session shows while no dialog of this kind is open; a match
        // the server started (such as an accepted live invite) takes over the screen (the lobby and
        // the match screens follow it themselves)
        GameSession session = game.onlineSession;
        // At most one invite is taken per frame, and only while the confirm dialog is closed, so
        // queued invites wait until the current choice is dismissed. An invite this player sent
        // opens no confirm dialog, so the next one is polled on the following frame.
        if (!finished && !confirmDialog.shown) {
            GameProto.Invite invite = session.invites.poll();
            if (invite != null) showInvite(messageDialog, invite);
        }
        // Switches to a MatchmakingScreen for the current game when the session state is 9, unless
        // this screen is one of the three listed types.
        if (!finished && session.state == 9 && session.currentGame() != null
                && !(this instanceof LobbyScreen || this instanceof MatchmakingScreen || this instanceof GameScreen2)) {
            game.changeState(new MatchmakingScreen(game, session.currentGame()));
        }

        // Draw the board stage outside of the caller's batch
        batch.end();
        // Each stage draws with its own transform, so the caller's batch was ended just above; it
        // is begun again at the end of this method.
        boardStage.act(Services.graphics.deltaTime);
        boardStage.transform.applyTransform(false);
        boardStage.draw();
        batch.setColor(1f, 1f, 1f, 1f);

        // Drawing interface
        backdropStage.act(Services.graphics.deltaTime);
        backdropStage.transform.applyTransform(true);
        backdropStage.draw();

        // Draw other flagpoles and final dialogs
        dialogStage.act(Services.graphics.deltaTime);

        Viewport metrics = viewport;
        // The strips and poles are drawn only when the content is shorter than the screen, and
        // they use full-window coordinates.
        if (metrics.contentHeight != metrics.screenHeight) {
            // Draw flag poles (from menu button to window top)
            ViewportUtil.setViewport(0, metrics.screenWidth,
                    metrics.screenHeight);
            // The projection becomes an orthographic screenWidth by screenHeight pixel space with
            // its origin at the bottom left, which matches the dialog stage's one-to-one mapping.
            Matrix4 projection = batch.projection;
            projection.setToOrtho(0f,
                    0f + metrics.screenWidth,
                    0f,
                    0f + metrics.screenHeight,
                    0f, 1f);
            // Apply the new projection
            if (batch.drawing)
                batch.flush();
            // Pending sprites are flushed under the old projection before it is replaced, and the
            // matrices are reapplied if the batch is still drawing.
            batch.projection.set(projection);
            if (batch.drawing)
                batch.applyMatrices();
            batch.begin();

            // Shade the area below the content
            if (withScroll) {
                // Covers the window from y 0 up to the bottom inset.
                batch.setColor(SHADOW_COLOR);
                batch.draw(
                        game.whitePixel,
                        0,
                        0,
                        metrics.screenWidth,
                        metrics.bottomInset);
            }
            // The top strip overlaps the content by one pixel and ends at the screen top:
            // screenHeight 1000, bottomInset 40 and contentHeight 900 give y 939 and height 61.
            batch.setColor(PANEL_COLOR);
            batch.draw(game.whitePixel,
                    0,
                    metrics.bottomInset + metrics.contentHeight - 1,
                    metrics.screenWidth,
                    metrics.screenHeight + 1 - (metrics.bottomInset + metrics.contentHeight));
            batch.setColor(1, 1, 1, 1);

            // Pole tiles are squares with side leftFlag.width, stacked from the flag top while
            // below screenHeight. A flag top at 900, width 40 and screen height 1000 draw tiles at
            // 900, 940 and 980. Flag coordinates work here because the dialog stage maps world to
            // window pixels one to one.
            float y = leftFlag.y + leftFlag.height;
            float size;
            for (size = leftFlag.width; y < metrics.screenHeight; y += size) {
                batch.draw(game.findFrame("banners.atlas", "flag_ext"),
                        leftFlag.x,
                        y,
                        size,
                        size);
            }

            // The right pole reuses the left flag's tile size; onResize gives both flags the same
            // size.
            y = rightFlag.y + rightFlag.height;
            while (y < metrics.screenHeight) {
                batch.draw(game.findFrame("banners.atlas", "flag_ext"),
                        rightFlag.x, y, size, size);
                y += size;
            }

            // End the flag pole batch
            batch.end();
        }

        // Dialogs draw last, above the flag poles.
        dialogStage.transform.applyTransform(true);
        dialogStage.draw();

        // Returns the caller's batch to the drawing state it had on entry.
        batch.begin();

        // The banner is refreshed every frame from getBannerText.
        if (withScroll)
            ((Label) scrollPane.actor).setText(getBannerText());
    }

    /**
     * The method is final, so subclasses cannot change it. The finished flag stops invite polling
     * and match switching in drawContent, and all three stage roots become untouchable.
     */
    @Override
    public final void markFinished() {
        finished = true;
        // Disable touch input on all stages
        boardStage.root.touchable = Actor.TOUCH_DISABLED;
        backdropStage.root.touchable = Actor.TOUCH_DISABLED;
        dialogStage.root.touchable = Actor.TOUCH_DISABLED;
    }

    /**
     * Runs each time the screen shows: reassigns drawables from the atlases, refreshes the menu
     * and dialog text, and installs this screen's router.
     */
    @Override
    public void onShow() {
        for (BannerButton button : playerMenu.buttons) {
            button.bannerIcon.setDrawable(new SpriteDrawable(button.getBannerRegion()));
        }

        // Refresh the account menu
        accountMenu.primaryButton.refresh();
        accountMenu.secondaryButton.refresh();

        // Assign current textures to various elements
        leftFlag.setDrawable(new SpriteDrawable(game.findFrame("banners.atlas", "flag_gear")));
        SpriteDrawable rightBackground = new SpriteDrawable(game.findFrame("banners.atlas", "flag_bw"));
        // Padding is read before and after the swap in case the new background changes it; the
        // totals decide how far the relayout must reach.
        if (rightFlag.background != rightBackground) {
            float oldTop = rightFlag.padTop.get(rightFlag);
            float oldLeft = rightFlag.padLeft.get(rightFlag);
            float oldBottom = rightFlag.padBottom.get(rightFlag);
            float oldRight = rightFlag.padRight.get(rightFlag);
            rightFlag.background = rightBackground;
            float newTop = rightFlag.padTop.get(rightFlag);
            float newLeft = rightFlag.padLeft.get(rightFlag);
            float newBottom = rightFlag.padBottom.get(rightFlag);
            float newRight = rightFlag.padRight.get(rightFlag);
            // Same total padding only needs a relayout of the flag itself
            if (oldTop + oldBottom == newTop + newBottom && oldLeft + oldRight == newLeft + newRight) {
                // An equal total can still shift the content: top/bottom 4/4 becoming 2/6 calls
                // invalidate, while unchanged padding triggers nothing.
                if (oldTop != newTop || oldLeft != newLeft || oldBottom != newBottom || oldRight != newRight) {
                    rightFlag.invalidate();
                }
            } else {
                // A changed total, such as 4/4 becoming 5/5, can change the flag's size, so its
                // parents lay out again too.
                rightFlag.invalidateHierarchy();
            }
        }
        titleLabel.setDrawable(new SpriteDrawable(game.findFrame("banners.atlas", "title")));

        // Reload the dialogs
        messageDialog.rebuildText();
        confirmDialog.rebuildText();
        nameDialog.rebuildText();
        infoDialog.rebuildText();
        settingsDialog.rebuildText();
        // Each screen installs its own router when shown, so input goes to this screen's three
        // stages.
        Services.input.setInputProcessor(inputRouter);
    }

    /**
     * Recomputes all layout from the window size. Order matters: buttonHeight follows from
     * topBarHeight, layoutBoard updates the viewport from both, and every later step reads the
     * viewport and the new fonts.
     */
    @Override
    public void onResize(int width, int height) {
        this.width = width;
        this.height = height;

        // Screen borders
        topBarHeight = (int) ((height - (Services.graphics.insetTop
                + Services.graphics.insetBottom)) * .15f);
        // Height 1000 with insets 40 and 20 gives topBarHeight (940 × 0.15) = 141, then
        // buttonHeight 141 × 6 / 9 = 94 in integer maths, and a title 188 wide.
        buttonHeight = topBarHeight * 6 / 9;

        // Title width
        int flagLength = buttonHeight * 2;

        // Compute board layout
        layoutBoard();

        // Create the fonts
        Viewport metrics = viewport;
        // With content width 720, fontSize is 36 and the footer font is 50 (7 percent, truncated).
        fontSize = (int) (metrics.contentWidth * .05f);
        // Typefaces are rebuilt on every resize. footerFont has to exist before the menus and
        // dialogs are laid out with it.
        headerFont = game.createFont(headerFont, Color.fontColor, fontSize);
        footerFont = game.createFont(footerFont, Color.fontColor, (int) (metrics.contentWidth * .07f));

        // Compute frame sizes
        frameSize = (int) (.7f * buttonHeight);
        // With buttonHeight 94, frameSize is 65 and framePadding is (94 − 65) / 2 = 14.
        framePadding = (buttonHeight - frameSize) / 2;
        rightGap = width - (frameSize + framePadding + metrics.leftInset);

        // Compute flag and icon positions
        float iconWidth = buttonHeight * 1.25f;
        float iconHalfWidth = iconWidth / 2f;
        // With buttonHeight 94, the flags are 58.75 wide and 117.5 high and stay at least half an
        // icon width from the side. Their bottom sits 88.125 below the content top, truncated to a
        // whole pixel.
        float frameStartX = Math.max(metrics.leftInset, iconHalfWidth);
        float frameLocationY = (int) (metrics.bottomInset + metrics.contentHeight - .75f * iconWidth);

        // Layout the backdrop stage
        ViewTransform backdropTransform = backdropStage.transform;
        // The backdrop stage maps only the content area, starting at bottomInset, with its camera
        // centred on it so world and screen pixels match.
        backdropTransform.screenY = metrics.bottomInset;
        backdropTransform.screenWidth = width;
        backdropTransform.screenHeight = metrics.contentHeight;
        backdropTransform.worldWidth = width;
        backdropTransform.worldHeight = metrics.contentHeight;
        backdropTransform.camera.position.set(width / 2f, metrics.contentHeight / 2f, 0);

        // Layout menus
        playerMenu.layoutContent(metrics, topBarHeight, buttonHeight, footerFont);
        // Both menus need footerFont, so they are laid out after the fonts are rebuilt.
        accountMenu.layoutContent(metrics, topBarHeight, buttonHeight, footerFont);

        // Layout the dialog stage
        ViewTransform dialogTransform = dialogStage.transform;
        // The dialog stage maps the full window one to one.
        dialogTransform.screenY = 0;
        dialogTransform.screenWidth = width;
        dialogTransform.screenHeight = height;
        dialogTransform.worldWidth = width;
        dialogTransform.worldHeight = height;

        // Layout interior region
        ViewTransform boardTransform = boardStage.transform;
        // With a scroll pane, the board stage is scrollHeight tall and starts a button height
        // above the bottom inset, leaving room for the banner. Without one, it fills the content
        // height from y 0.
        boardTransform.camera.position.set(metrics.contentWidth / 2f,
                (withScroll ? metrics.scrollHeight : metrics.contentHeight) / 2f, 0);
        boardTransform.screenY = withScroll ? metrics.bottomInset + buttonHeight : 0;
        boardTransform.screenWidth = width;
        boardTransform.screenHeight = withScroll ? metrics.scrollHeight : metrics.contentHeight;
        boardTransform.worldWidth = width;
        boardTransform.worldHeight = withScroll ? metrics.scrollHeight : metrics.contentHeight;
        boardGroup.setSize(metrics.contentWidth, metrics.boardHeight);
        // With a scroll pane, the group sits at topBarHeight − buttonHeight, for example 141 − 94
        // = 47.
        boardGroup.setPosition(0f, withScroll ? topBarHeight - buttonHeight
                : metrics.bottomInset);

        // Layout top border
        topBorder.setSize(width, topBarHeight);
        // The top border runs the full width, topBarHeight tall, at the top of the content.
        topBorder.setPosition(0f, metrics.contentHeight - topBarHeight);
        // Layout title label
        titleLabel.setSize(flagLength, buttonHeight);
        // The title is centred: width 720 with a title 188 wide places it at x 266.
        titleLabel.setPosition((width - flagLength) / 2f, metrics.contentHeight - buttonHeight);

        // Layout flags
        leftFlag.setSize(iconHalfWidth, iconWidth);
        leftFlag.setPosition(frameStartX, frameLocationY);

        rightFlag.setSize(iconHalfWidth, iconWidth);
        // The right flag mirrors the left, with its right edge frameStartX from the window's right
        // edge.
        rightFlag.setPosition(width - (frameStartX + iconHalfWidth),
                frameLocationY);

        // Layout dialogs
        messageDialog.resize(metrics);
        // Each dialog is resized before getting the new fonts.
        messageDialog.setSkin(headerFont, footerFont);
        confirmDialog.resize(metrics);
        confirmDialog.setSkin(headerFont, footerFont);
        nameDialog.resize(metrics);
        nameDialog.setSkin(headerFont, footerFont);
        infoDialog.resize(metrics);
        infoDialog.setSkin(headerFont, footerFont);
        settingsDialog.resize(metrics);
        settingsDialog.setSkin(headerFont, footerFont);

        // The shade covers the whole screen
        dialogShade.setSize(width, height);
        dialogShade.setPosition(0f, 0f);

        if (withScroll) {
            // Layout bottom border
            int borderWidth = (int) (.05f * width);
            // The scroll font is the smaller of 20 percent of the top bar and 5 percent of the
            // width: 141 and 720 give min(28, 36) = 28.
            int headerHeight = (int) (topBarHeight * .2f);
            scrollFont = game.createFont(scrollFont, Color.fontColor,
                    Math.min(headerHeight, borderWidth));

            bottomBorder.setSize(width, topBarHeight);
            bottomBorder.setPosition(0f, 0f);

            // Layout banner text
            Label.Style bannerStyle = new Label.Style(scrollFont, Color.labelColor);
            // A new label with the new font replaces the old one on every resize.
            var bannerLabel = new Label(getBannerText(), bannerStyle);
            scrollPane.align = 12;
            // The slot is inset by frame plus padding on both sides: content width 720 gives 720 −
            // 2 × (65 + 14) = 562 wide, buttonHeight tall.
            scrollPane.setPosition(metrics.leftInset + frameSize
                    + framePadding, 0);
            scrollPane.setSize(metrics.contentWidth - 2 * (frameSize
                    + framePadding), buttonHeight);
            // The origin is at the slot's centre.
            scrollPane.originX = scrollPane.width / 2f;
            scrollPane.originY = scrollPane.height / 2f;
            bannerLabel.pack();
            bannerLabel.setAlignment(1);
            bannerLabel.wrap = true;
            scrollPane.setActor(bannerLabel);
        }

    }

    /**
     * Screens with a scroll pane override this; drawContent pushes the result into the banner
     * label every frame.
     */
    public String getBannerText() {
        return null;
    }

    /**
     * Returns the name to submit, or null after setting a message explaining why not. Null comes
     * back when the pattern fails or when the name equals the current player name ignoring case,
     * as with "Player1" against "player1". A player with no name yet can submit any name that
     * matches.
     */
    public final String validateDisplayName(BannerScreen nameDialog) {
        var displayName = ((TextField) nameDialog.banner.actor).text;
        if (!DISPLAY_NAME_PATTERN.matcher(displayName).matches()) {
            nameDialog.setText("INVALID_DISPLAY_NAME");
            return null;
        }
        GameSession session = game.onlineSession;
        if (session.playerName() == null || !displayName.equalsIgnoreCase(session.playerName())) {
            nameDialog.setText("ONE_SEC");
            return displayName;
        } else {
            nameDialog.setText("YOUR_DISPLAY_NAME");
            return null;
        }
    }

    // Show a live invite.
    public final void showInvite(DoneScreen dialog, GameProto.Invite invite) {
        // Mark an invite as pending
        invitePending = true;
        // For an invite this player sent, an open message dialog only shows the recipient's name;
        // no choice is offered.
        if (invite.getFromId().equals(game.onlineSession.playerId())) {
            if (dialog != null && dialog.shown) {
                dialog.setText("INVITE_WAITING_FOR_ACCEPT", invite.getToName());
            }
            return;
        }

        // Rejecting tells the server, closes the panel and sets ClearInviteAction as its onClose,
        // which resets invitePending and clears itself.
        final ScreenCallback<app.screens.BaseScreen> rejectAction = (confirmPanel) -> {
            GameScreen.this.game.onlineSession.send(
                    GameProto.Request.Code.REJECT_LIVE_INVITE,
                    0L,
                    invite.getFromId());
            confirmPanel.close();
            confirmPanel.onClose = new ClearInviteAction(GameScreen.this);
        };
        // Accepting disables the panel and shows ONE_SEC without closing it, so drawContent polls
        // no more invites. Every invite still queued is then rejected, leaving only the accepted
        // one.
        final ScreenCallback<ConfirmScreen> acceptAction = (panel) -> {
            panel.touchable = Actor.TOUCH_DISABLED; // prevent extra taps
            panel.setText("ONE_SEC");
            // Accept and reject any other queued invites
            GameScreen.this.game.onlineSession.send(
                    GameProto.Request.Code.ACCEPT_LIVE_INVITE,
                    0L,
                    invite.getFromId());
            var request = game.onlineSession.invites.poll();
            while (request != null) {
                game.onlineSession.send(GameProto.Request.Code.REJECT_LIVE_INVITE,
                        0L,
                        request.getFromId());
                request = game.onlineSession.invites.poll();
            }
        };

        // The sender's name fills the message's single argument.
        showMessageDialog("LIVE_INVITE_CHOICE",
                new String[]{invite.getFromName()}, rejectAction, acceptAction);
    }

    /**
     * Handles two key codes and returns false for others so they continue. Code 111 always runs
     * playTransition for the player menu. Code 4 closes an open submenu, posts a SessionTask with
     * code 7 on the main menu, or else runs the same transition.
     */
    public boolean onKeyDown(int keyCode) {
        switch (keyCode) {
            case 4:
                // Only allow menu navigation if the flag has no running actions
                if (!finished && leftFlag.actions.size == 0
                        && playerMenu.isOpen()) {
                    // Reached only when the screen is not finished, the left flag has no running
                    // action and the player menu is open; otherwise the key goes to
                    // playTransition.
                    if (playerMenu.firstButtonOrNull() != null) {
                        // Close a menu that's open
                        playerMenu.firstButtonOrNull().toggle();
                    } else if (GameScreen.this instanceof MainMenuScreen) {
                        // Hand over to the activity
                        AndroidActivity activity = Services.app;
                        activity.handler.post(new SessionTask(activity, 7));
                    }
                } else {
                    playTransition(leftFlag, playerMenu, accountMenu);
                }
                return true;
            case 111:
                playTransition(leftFlag, playerMenu, accountMenu);
                return true;
            default:
                return false;
        }
    }

    /**
     * onResize calls this after topBarHeight and buttonHeight are set and before it reads any
     * viewport metric; subclasses can override it.
     */
    public void layoutBoard() {
        viewport.update(width, height, topBarHeight,
                buttonHeight, withScroll, false);
    }

    public final void showDialog(String messageText,
                                 ScreenCallback<app.screens.BaseScreen> rejectCallback,
                                 ScreenCallback<ConfirmScreen> callback) {
        // A confirm dialog with no message arguments.
        showMessageDialog(messageText, new String[0], rejectCallback, callback);
    }

    public final void showMessageDialog(String message,
                                        Object[] messageArgs,
                                        ScreenCallback<app.screens.BaseScreen> rejectCallback,
                                        ScreenCallback<ConfirmScreen> callback) {
        // Each call replaces both callbacks. A null reject falls back to DismissDialogAction, so
        // Cancel still closes the dialog.
        confirmDialog.setText(message, messageArgs);
        confirmDialog.onConfirm = callback;
        if (rejectCallback != null)
            confirmDialog.onCancel = rejectCallback;
        else confirmDialog.onCancel = new DismissDialogAction();
        confirmDialog.animateOpen();
    }

    public final void showMessage(String messageText) {
        // Passes the text as a key rather than plain text, with no close callback.
        showTextDialog(messageText, null, false);
    }

    public final void showTextDialog(String messageText,
                                     ScreenCallback<app.screens.BaseScreen> callback,
                                     boolean plainText) {
        // With plainText, the string is shown as given and written straight into the label if it
        // exists; otherwise setText treats it as a key.
        if (plainText) {
            // Use the text as is
            messageDialog.plainText = true;
            messageDialog.text = messageText;
            // No arguments
            messageDialog.textArgs = new Object[0];
            // Handle label directly
            var labelHolder = messageDialog.labelHolder;
            if (labelHolder.hasActor())
                ((Label) labelHolder.actor).setText(messageText);
        } else {
            messageDialog.setText(messageText);
        }
        // A null callback leaves any earlier onClose in place.
        if (callback != null)
            messageDialog.onClose = callback;
        messageDialog.animateOpen();
    }

    public final void playTransition(Actor actor, LayoutButton menu, LayoutButton otherMenu) {
        // Does nothing while either menu reports children. Otherwise it closes the other menu,
        // plays a click, bounces the actor and toggles the menu.
        if (!menu.hasChildren() && !otherMenu.hasChildren()) {
            // Close the other menu if open.
            if (otherMenu.isOpen()) otherMenu.toggle();

            // Play the click
            game.sounds.playClick();

            // The bounce goes down a quarter of the left flag's height plus one, then back up, 0.2
            // s each: a height of 117.5 moves −28.375 then +28.375, ending where it started.
            float distance = -leftFlag.height / 4;
            float offscreenY = distance + 1;
            var offscreenAction = (MoveAction) ActionPool.action(MoveAction.class);
            offscreenAction.amountY = offscreenY;
            offscreenAction.duration = .2f;
            offscreenAction.interpolation = SMOOTH_EASING;

            // Quarter of the flag height
            float onscreenY = leftFlag.height / 4 - 1;
            var onscreenAction = (MoveAction) ActionPool.action(MoveAction.class);
            onscreenAction.amountY = onscreenY;
            onscreenAction.duration = .2f;
            onscreenAction.interpolation = SMOOTH_EASING;

            // The sequence runs the two pooled moves one after the other.
            var action = ActionPool.sequence(offscreenAction, onscreenAction);
            actor.addAction(action);
            // Clear the board stage focus
            boardStage.setKeyboardFocus(null);

            // Toggle the menu
            menu.toggle();
        }
    }

    /**
     * Tiles the top or bottom border frame across its width. Each tile is four times the actor's
     * height wide, so a height of 141 and a width of 720 draw tiles at x 0 and 564, the second
     * running past the edge.
     */
    public final class BorderDrawer extends Actor {
        public final boolean bottomEdge;

        public BorderDrawer(boolean bottomEdge) {
            this.bottomEdge = bottomEdge;
        }

        @Override
        public final void draw(Batch batch, float parentAlpha) {
            float tileWidth = height * 4;
            for (float x = this.x; x < width; x += tileWidth) {
                var texFrame = game.findFrame("banners.atlas",
                        bottomEdge ? "border_bottom" : "border_top");
                batch.draw(texFrame, x,
                        y, tileWidth, height);
            }
        }
    }

}
