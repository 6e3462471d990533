package app.screens;

import app.core.GameScreen;
import screens.LobbyScreen;
import screens.MatchmakingScreen;

/**
 * Class for showing the {@code "EXIT_READY_CHOICE"} prompt and exiting the
 * match if confirmed.
 */
public final class ExitListener extends ui.ClickListener {

    /**
     * Reopens the match overlay on cancel and goes to the lobby on confirm.
     */
    public final MatchScreen screen;
    public final MatchmakingScreen matchmakingScreen;
    public final GameScreen game;

    public ExitListener(MatchScreen screen, MatchmakingScreen matchmakingScreen, GameScreen game) {
        this.screen = screen;
        this.matchmakingScreen = matchmakingScreen;
        this.game = game;
    }

    @Override
    public final void clicked(scene.InputEvent event, float x, float y) {
        // Closes with inScreen false so that input and the dialog shade stay as they are while the
        // choice dialog opens.
        screen.animateClose(false);
        matchmakingScreen.showDialog("EXIT_READY_CHOICE",
                (BaseScreen.ScreenCallback<BaseScreen>) choiceDialog -> {
                    // Cancel closes the choice dialog and slides the match overlay back in.
                    choiceDialog.close();
                    screen.animateOpen();
                },
                (BaseScreen.ScreenCallback<ConfirmScreen>) confirmDialog -> {
                    // Confirm leaves the session and switches to the lobby without reopening the
                    // overlay.
                    game.onlineSession.leave();
                    game.changeState(new LobbyScreen(game));
        });
    }
}
