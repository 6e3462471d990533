/*
 * Shows the online account area of a menu and rebuilds it whenever the online session's state
 * changes. act compares the session state with the last value it saw each frame and calls
 * updateMenu when they differ. updateMenu clears the panels, adds an avatar and username row when
 * the session has a username, and picks which buttons to show. It wires fresh listeners onto the
 * same two reused buttons and then recomputes the menu's height. layoutContent stores the typeface
 * and available height that later rebuilds use, so the username label can only be built after the
 * first layout.
 */
package app.menu;

import app.core.GameScreen;
import app.crossbow.CrossbowClient;
import app.crossbow.GameSession;
import app.screens.ConfirmScreen;
import app.screens.BaseScreen;
import app.tutorial.BannerLabel;
import app.tutorial.PlayerAvatar;
import engine.Services;
import render.Typeface;
import graphics.Color;
import scene.InputEvent;
import view.Viewport;
import backend.AndroidActivity;
import screens.AvatarCustomisationScreen;
import screens.LoginScreen;
import screens.RegistrationScreen;
import action.ActionKinds;
import tasks.SessionTask;
import ui.Label;
import layout.LayoutCell;
import ui.Scene;
import layout.SizeFactory;
import ui.ClickListener;
import scene.Actor;

public final class OnlineMenu extends LayoutButton {
    public final screens.GameScreen screen;
    public final Scene mainPanel;
    public Label usernameLabel;
    public final PlayerAvatar avatar;
    public final Scene statusPanel;
    public final BannerLabel primaryButton;
    public final BannerLabel secondaryButton;
    /**
     * True when the session reports a username; set at the start of each updateMenu and read by
     * the avatar row, the username label and the height formula.
     */
    public boolean hasAccount;
    /**
     * Last session state seen; act compares it with the live state so the menu is rebuilt only
     * when the state changes, not every frame.
     */
    public int loginStatus;
    /**
     * Viewport height minus the top inset from the latest layoutContent; it stays 0 until that
     * first call.
     */
    public int availableHeight;
    /**
     * Null until layoutContent runs, which is why the constructor's first updateMenu skips the
     * username label.
     */
    public Typeface font;

    public OnlineMenu(GameScreen game, screens.GameScreen parentScreen) {
        super(game);
        screen = parentScreen;
        mainPanel = new Scene();
        LayoutCell cell = mainPanel.cellDefaults;
        cell.padTop(SizeFactory.percent(0.025f, mainPanel));
        cell.fill();
        cell.height(SizeFactory.percent(0.25f, mainPanel));
        // The buttons' labels wrap and ask for no width: the rows take the menu's width.
        cell.width(SizeFactory.percent(0.9f, this));
        avatar = new PlayerAvatar(game, true);
        statusPanel = new Scene();
        loginStatus = game.onlineSession.state;
        primaryButton = new BannerLabel(game, "", false);
        secondaryButton = new BannerLabel(game, "", false);
        // Every panel and button must exist before this call. font is still null here, so
        // the username label is not built yet.
        updateMenu();
    }

    @Override
    public final void act(float deltaTime) {
        super.act(deltaTime);
        // Rebuilding every frame would clear and re-add listeners and cells each tick, so the
        // rebuild is limited to state changes.
        if (game.onlineSession.state != loginStatus) {
            loginStatus = game.onlineSession.state;
            updateMenu();
        }
    }

    @Override
    public final int layoutContent(Viewport bounds, int topInset, Typeface typeface) {
        // The typeface is kept so later rebuilds can style the username label.
        font = typeface;
        updateUsernameLabel();
        primaryButton.setFont(typeface);
        secondaryButton.setFont(typeface);
        availableHeight = bounds.height - topInset;
        float contentHeight = computeContentHeight();
        // Layout is requested only when the height really changes, which avoids a new layout pass
        // on every call.
        if (expandedHeight != contentHeight) {
            expandedHeight = contentHeight;
            requestLayout();
        }
        // Returns the height left below the menu, which is the same value updateMenu passes to
        // setExpandedHeight.
        return availableHeight - (int) expandedHeight;
    }

    /**
     * Measures the height in units of contentWidth: each row of mainPanel takes 0.25, each gap
     * between rows takes 0.025, and 0.05 is added, plus 0.2 for the avatar row when there is an
     * account. Example with an account, 2 rows and width 400: (0.5 + 0.25 + 0.025) * 400 = 310,
     * truncated to an int.
     */
    public final int computeContentHeight() {
        double width = contentWidth;
        double ratio = (hasAccount ? 0.2f : 0.0f) + 0.05f;
        int rows = mainPanel.rows;
        double spacing = Math.max(rows - 1, 0) * 0.025f;
        return (int) ((rows * 0.25 + ratio + spacing) * width);
    }

    public final void updateMenu() {
        AndroidActivity activity = Services.app;
        String name;
        // The state code is turned into a readable name only for the log line below.
        switch (loginStatus) {
            case 1:
                name = "NOT_LOGGED_IN";
                break;
            case 2:
                name = "LOGGING_IN";
                break;
            case 3:
                name = "LOGGED_IN_NO_NAME";
                break;
            case 4:
                name = "LOGGED_IN_OLD_VERSION";
                break;
            case 5:
                name = "LOGGED_IN";
                break;
            case 6:
                name = "CONNECTING";
                break;
            case 7:
                name = "CONNECTED";
                break;
            case 8:
                name = "QUEUING";
                break;
            case 9:
                name = "IN_MATCH";
                break;
            default:
                throw null;
        }
        activity.log("OnlineMenu", "Got new status: " + name);
        // The two buttons are reused across rebuilds, so their old listeners must be removed;
        // otherwise each rebuild would stack another handler and one tap would run several
        // actions.
        clearChildren();
        mainPanel.clear();
        primaryButton.listeners.clear();
        primaryButton.captureListeners.clear();
        secondaryButton.listeners.clear();
        secondaryButton.captureListeners.clear();
        GameSession session = game.onlineSession;
        // This must be set before the username and the height are computed, because both depend on it.
        hasAccount = session.getUsername() != null;
        // mainPanel spans both columns so that the avatar and status panel can sit side by side on
        // the row below it.
        LayoutCell row = add(mainPanel);
        row.clear();
        row.colspan = 2;
        row.spacing = SizeFactory.percent(0.05f, this);
        // The username label needs a typeface, which exists only after the first layoutContent().
        if (font != null) {
            updateUsernameLabel();
        }
        // The avatar and username row is added only for accounts, which matches the extra 0.2 that
        // computeContentHeight adds when hasAccount is true.
        if (hasAccount) {
            endRow();
            row = add(avatar);
            row.width(SizeFactory.percent(0.2f, this));
            row.padBottom(SizeFactory.percent(0.2f, this));
            add(statusPanel).expand();
        }
        mainPanel.layout();
        // The buttons shown depend on the connection state
        int statusCode = ActionKinds.kindOf(loginStatus);
        if (statusCode != 0) {
            if (statusCode != 2) {
                if (statusCode == 4 || statusCode == 6) {
                    if (usernameLabel != null) {
                        usernameLabel.setText(session.getUsername());
                    }
                    if (!(screen instanceof RegistrationScreen)) {
                        BannerLabel rightButton = secondaryButton;
                        // An account that is not linked is offered SET_PASSWORD, which asks for
                        // confirmation before opening registration. A linked account goes straight
                        // to avatar customisation.
                        if (!session.linked) {
                            rightButton.setText("SET_PASSWORD");
                            rightButton.addListener(new ClickListener() {
                                @Override
                                public final void clicked(InputEvent event, float x, float y) {
                                    game.sounds.playClick();
                                    screen.showDialog("REG_MENU_DIALOG", null, new BaseScreen.ScreenCallback() {
                                        @Override
                                        public final void run(Object target) {
                                            game.sounds.playClicks();
                                            game.changeState(new RegistrationScreen(game));
                                        }
                                    });
                                }
                            });
                        } else {
                            rightButton.setText("CUSTOMISE");
                            rightButton.addListener(new ClickListener() {
                                @Override
                                public final void clicked(InputEvent event, float x, float y) {
                                    game.sounds.playClicks();
                                    game.changeState(new AvatarCustomisationScreen(game));
                                }
                            });
                        }
                        mainPanel.add(rightButton);
                        mainPanel.row();
                        BannerLabel leftButton = primaryButton;
                        leftButton.setText("LOG_OUT");
                        leftButton.addListener(new ClickListener() {
                            @Override
                            public final void clicked(InputEvent event, float x, float y) {
                                game.sounds.playClick();
                                BaseScreen.ScreenCallback callback = new BaseScreen.ScreenCallback() {
                                    @Override
                                    public final void run(Object target) {
                                        // The dialog callback receives the confirm dialog itself
                                        // as its target.
                                        ConfirmScreen dialog = (ConfirmScreen) target;
                                        game.sounds.playClicks();
                                        // Touch is switched off before closing, so the dialog
                                        // takes no more taps while it closes.
                                        dialog.setTouchable(Actor.TOUCH_DISABLED);
                                        dialog.close();
                                        GameSession gameSession = game.onlineSession;
                                        // Logout acts only in states 5 and 7 (LOGGED_IN and
                                        // CONNECTED in the log names above); in any other state
                                        // the tap just closes the dialog.
                                        if (gameSession.state == 5 || gameSession.state == 7) {
                                            // Drop the current connection and reset the session
                                            CrossbowClient client = gameSession.client;
                                            if (client != null) {
                                                // The client is told to stop and its reference is
                                                // dropped before the token and state are reset, so
                                                // the session no longer points at the old
                                                // connection.
                                                client.running = false;
                                                gameSession.client = null;
                                            }
                                            gameSession.token = null;
                                            gameSession.state = 1;
                                            // The session task runs on its own thread, so the UI
                                            // thread does not wait for it.
                                            new Thread(new SessionTask(gameSession, 6)).start();
                                        }
                                    }
                                };
                                screen.showDialog("LOGOUT_MENU_DIALOG", null, callback);
                            }
                        });
                        mainPanel.add(leftButton);
                        mainPanel.row();
                    }
                }
            } else if (!(screen instanceof LoginScreen)) {
                BannerLabel leftButton = primaryButton;
                leftButton.setText("SET_NAME");
                leftButton.addListener(new ClickListener() {
                    @Override
                    public final void clicked(InputEvent event, float x, float y) {
                        game.sounds.playClick();
                        screen.nameDialog.animateOpen();
                    }
                });
                mainPanel.add(leftButton);
                mainPanel.row();
                BannerLabel rightButton = secondaryButton;
                rightButton.setText("LOG_IN");
                rightButton.addListener(new ClickListener() {
                    @Override
                    public final void clicked(InputEvent event, float x, float y) {
                        game.sounds.playClick();
                        BaseScreen.ScreenCallback callback = new BaseScreen.ScreenCallback() {
                            @Override
                            public final void run(Object target) {
                                game.sounds.playClicks();
                                game.changeState(new LoginScreen(game));
                            }
                        };
                        screen.showDialog("LOGIN_MENU_DIALOG", null, callback);
                    }
                });
                mainPanel.add(rightButton);
                mainPanel.row();
            }
        } else {
            // Not being connected clears any username left from an earlier state.
            if (usernameLabel != null) {
                usernameLabel.setText("");
            }
            BannerLabel leftButton = primaryButton;
            leftButton.setText("CONNECT");
            leftButton.addListener(new ClickListener() {
                @Override
                public final void clicked(InputEvent event, float x, float y) {
                    game.sounds.playClick();
                    game.onlineSession.connect(false);
                }
            });
            mainPanel.add(leftButton);
            mainPanel.row();
        }
        // The height is recomputed here because the number of rows in mainPanel has just changed.
        float contentHeight = computeContentHeight();
        if (expandedHeight != contentHeight) {
            expandedHeight = contentHeight;
            requestLayout();
        }
        setExpandedHeight(availableHeight - (int) expandedHeight);
        markDirty();
    }

    /**
     * Rebuilds the username label with the stored font each time it is called. Without an account,
     * the status panel is left empty and usernameLabel keeps whatever object it last held.
     */
    public final void updateUsernameLabel() {
        statusPanel.clear();
        if (hasAccount) {
            usernameLabel = new Label(game.onlineSession.getUsername(), new Label.Style(font, Color.DEFAULT));
            usernameLabel.ellipsis = "...";
            usernameLabel.setAlignment(1);
            statusPanel.add(usernameLabel).width(SizeFactory.percent(0.6f, this));
        }
    }
}
