/*
 * Keeps the board and the controller's move history in step through a per-frame loop in
 * drawContent. Server states are read into the controller, the oldest queued move is expanded into
 * pendingAnimations, and one animation at a time is handed to the board until it finishes. The
 * done/skip button, auto-advance and the result dialog act only when isIdle holds. showResult and
 * dispose share resultShown, so the end of a game is reported once: as 1 after the result or as 2
 * when the screen is left earlier.
 */
package screens;

import app.animation.EndStateAnimation;
import app.animation.Piece;
import app.board.BoardView;
import app.core.PlatformBase;
import app.core.PlatformStats;
import app.game.GameController;
import app.game.GamePhase;
import app.game.GameState;
import app.game.LocalGameController;
import app.game.LocalGameMode;
import app.game.OnlineGameMode;
import app.crossbow.GameData;
import app.menu.ExitMatchButton;
import app.menu.MainMenuButton;
import app.menu.OnlineMainMenuButton;
import app.menu.QuitButton;
import app.menu.RestartModeButton;
import app.menu.SinglePlayerRestartButton;
import app.render.MoveAnimator;
import app.tutorial.ActionButton;
import com.jallaro.feud.proto.game.GameProto;
import engine.Batch;
import game.side.Side;
import scene.Actor;
import scene.InputEvent;
import ui.ClickListener;

import java.util.ArrayDeque;

/**
 * Hosts a match: the board over the controller's state, the prompt banner, the done/skip button
 * and, once the game is over, the result dialog. Each frame the next move of the controller's
 * history is turned into its animations, which play one after another; the board and the button
 * take no taps while one plays. The player menu restarts the same kind of game, returns to the
 * main menu or quits; in an online match it leaves the match for the lobby, and each frame the
 * server's states of the match are applied from the session's inbox.
 */
public final class GameScreen2 extends GameScreen {

    public final GameController controller;

    public final BoardView boardView;

    /**
     * Shares the board's state and is shown or hidden every frame by updateActionButton.
     */
    public final ActionButton actionButton;

    /**
     * The animations of the move being shown that have not started yet.
     */
    public final ArrayDeque<Piece> pendingAnimations;

    /**
     * The animation on the board, or null when the board is idle and takes taps.
     */
    public Piece animation;

    /**
     * In a game of two players on one device the pieces face the side to move.
     */
    public boolean flipped;

    /**
     * Set once by showResult; dispose also reads it to decide whether to report the game as quit.
     */
    public boolean resultShown;

    public GameScreen2(app.core.GameScreen game, GameController controller) {
        super(game, true);
        this.controller = controller;
        // Created before the board so the queue exists before any drawContent can run.
        pendingAnimations = new ArrayDeque<>();

        // Create board (an online match's board is the match's current state)
        boardView = new BoardView(game, controller, controller instanceof OnlineGameMode
                ? game.onlineSession.currentGame().state : new GameState());
        boardStage.root.addActor(boardView);

        // Create the done/skip button
        actionButton = new ActionButton(game);
        // The button starts with the board's initial state and stays hidden until the first
        // frame's updateActionButton decides.
        actionButton.state = boardView.state;
        actionButton.visible = false;
        actionButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onActionButton();
                // Marking the event handled keeps the tap from also acting on the board
                // underneath.
                event.handled = true;
            }
        });
        // The button lives on the backdrop stage, not the board stage, so it is laid out in screen
        // space beside the bottom-bar prompt.
        backdropStage.root.addActor(actionButton);

        // Player menu: a new game of the same kind, the main menu, quit; online, back to the lobby
        if (controller instanceof LocalGameMode)
            playerMenu.addChild(new SinglePlayerRestartButton(game, (LocalGameMode) controller));
        else if (controller instanceof LocalGameController)
            playerMenu.addChild(new RestartModeButton(game, 0));
        // At most one restart entry is added because the LocalGameMode test comes first; online
        // controllers get the match exit and the lobby entry instead of the main menu.
        if (controller instanceof OnlineGameMode) {
            playerMenu.addChild(new ExitMatchButton(game));
            playerMenu.addChild(new OnlineMainMenuButton(game));
        } else
            playerMenu.addChild(new MainMenuButton(game));
        // Quit is always the last entry.
        playerMenu.addChild(new QuitButton(game));
    }

    /**
     * True while no move waits to be shown and none is playing.
     */
    public boolean isIdle() {
        // All three must hold: a move still in the history counts as busy even before it has been
        // turned into animations.
        return animation == null && pendingAnimations.isEmpty() && controller.history.size == 0;
    }

    /**
     * "Done" places the chosen layout during setup and ends the turn of a piece that may act
     * again; otherwise the button skips the rest of the action phase.
     */
    public void onActionButton() {
        // Taps while anything is queued or playing are ignored even if the button was still
        // enabled this frame.
        if (!isIdle()) return;
        GameState state = boardView.state;
        game.sounds.playClick();
        // The three branches are exclusive: setup first, then a selected piece that can still act,
        // otherwise the whole action phase ends.
        if (state.phase == GamePhase.SETUP)
            controller.clearPending();
        else if (state.isMovable(state.selected))
            controller.cancelActions(state);
        else
            controller.endActionPhase(state);
    }

    /** An online match keeps the game server connection. */
    @Override
    public boolean isOverlay() {
        return controller instanceof OnlineGameMode;
    }

    /**
     * The server's states of the online match (a new one, and each after a move of either seat),
     * with their end causes, go to the controller, which queues them to be shown.
     */
    public void readInbox() {
        GameProto.Message message;
        // The loop drains the whole inbox each frame; codes other than STATE and NEW_MATCH are
        // consumed and dropped.
        while ((message = game.onlineSession.inbox.poll()) != null) {
            GameData match = game.onlineSession.currentGame();
            GameProto.InGame.Code code = message.getInGame().getCode();
            // Messages are also dropped when the session has no current match.
            if (match != null && (code == GameProto.InGame.Code.STATE || code == GameProto.InGame.Code.NEW_MATCH)) {
                // The match records the message's state before the controller applies it, so the
                // controller sees the updated match.
                match.setEnd(message.getInGame().getState());
                ((OnlineGameMode) controller).applyServerState(match, message);
            }
        }
    }

    @Override
    public void drawContent(Batch batch) {
        // Leaving an online match ends it for this screen: it only fades out
        if (controller instanceof OnlineGameMode) {
            // Once finished, the inbox is no longer read and only the base drawing runs, so the
            // fade-out shows no new moves.
            if (finished) {
                super.drawContent(batch);
                return;
            }
            // Reading first lets a state that arrived this frame queue its move before the next
            // animation is picked.
            readInbox();
        }
        // The next animation starts once the last one finished: first the rest of the move being
        // shown, then the first move still in the history.
        if (animation == null) {
            // A move is expanded only after all animations of the previous one have been taken, so
            // moves never interleave.
            if (pendingAnimations.isEmpty() && controller.history.size > 0)
                pendingAnimations.addAll(MoveAnimator.animate(game, controller.history.get(0), controller));
            // poll returns null on an empty queue, which leaves the board idle and taking taps.
            animation = pendingAnimations.poll();
        }

        // The board shows the state before the animation (after it for an end-state animation);
        // the pieces face whoever moves in that state until the game is over.
        GameState shown = animation == null ? boardView.state
                : animation instanceof EndStateAnimation ? animation.newBoard : animation.previousBoard;
        // The orientation is updated only in local two-player games and only while the shown state
        // is running, so the final board keeps the last side's orientation.
        if (controller instanceof LocalGameController && !shown.isOver())
            flipped = shown.turn == Side.BLACK;
        // The board receives the current animation, possibly null, and decides what to draw from
        // it.
        boardView.setState(animation, playerMenu.isOpen(), true, flipped, viewport.boardX);

        // The button is updated after the board so it reflects this frame's state and idleness.
        updateActionButton();

        // Drawing happens before the finished check so an animation's last frame is still drawn.
        super.drawContent(batch);

        // Dropping a finished animation lets the next frame take the next one.
        if (animation != null && animation.isFinished())
            animation = null;
        // Dropping a finished animation above can make the screen idle in the same frame, so
        // auto-advance and the result run without a one-frame delay.
        if (isIdle()) {
            autoAdvance();
            // showResult comes after autoAdvance, so a finished game is checked after any
            // automatic turn end has been requested.
            showResult();
        }
    }

    /**
     * The button shows during setup once a layout is chosen, and in the action phase of a side
     * the controller lets act; never while a move is shown or after the end.
     */
    public void updateActionButton() {
        // During setup the button needs a last move, meaning a layout was placed; otherwise the
        // controller must allow an action. Either way the screen must be idle and the game
        // running.
        GameState state = boardView.state;
        boolean show = isIdle() && !state.isOver() && (state.phase == GamePhase.SETUP
                ? controller.getLastMove() != null : controller.allowsAction(state));
        actionButton.state = state;
        actionButton.visible = show;
        // Touchability follows visibility, so a hidden button can never receive a tap.
        actionButton.touchable = show ? Actor.TOUCH_ENABLED : Actor.TOUCH_DISABLED;
    }

    /**
     * With the auto_advance setting on, a piece that may still act but has no target left ends its
     * turn by itself, as the done button would.
     */
    public void autoAdvance() {
        GameState state = boardView.state;
        // auto_advance defaults to true when unset. The turn ends only when the selected piece may
        // act and the state lists no legal moves, the same call the done button makes in that
        // case.
        if (game.preferences.prefs.getBoolean("auto_advance", true) && controller.allowsAction(state)
                && state.isMovable(state.selected) && state.legalMoves.size == 0)
            controller.cancelActions(state);
    }

    /**
     * Once the last move of a finished game has been shown: stats and achievements, the
     * gameEnded event, and the dialog with the outcome (winner or draw) and the end text (win
     * condition, duration, turns).
     */
    public void showResult() {
        // Runs on every idle frame, so the flag and the over check keep the report and dialog to a
        // single time.
        if (resultShown || !boardView.state.isOver()) return;
        resultShown = true;
        // Stats may be absent on a platform, and then only the game-ended report and the dialog
        // happen.
        PlatformStats stats = ((PlatformBase) game.platform).stats;
        if (stats != null)
            controller.recordStats(stats);
        // 1 marks a game that reached its result; dispose sends 2 for one left before that.
        controller.reportGameEnded(game.onlineSession, 1);
        // The dialog text is the outcome line and the summary on two lines.
        showTextDialog(controller.outcomeLine + "\n" + controller.summary, null, true);
    }

    /**
     * The prompt, and below it the controller's label (against the computer, the hint for the
     * player's turn when the hints setting is on).
     */
    @Override
    public String getBannerText() {
        // An end-state animation is passed as null, so the prompt for it is chosen as if the board
        // were idle.
        String prompt = controller.promptKey(boardView.state,
                animation instanceof EndStateAnimation ? null : animation);
        String label = controller.getLabel();
        // Without a label the prompt stands alone; otherwise e.g. a prompt P and label L give
        // "P\nL".
        return label == null ? prompt : prompt + "\n" + label;
    }

    @Override
    public void onResize(int width, int height) {
        // The base layout runs first because viewport and the bar sizes used below come from it.
        super.onResize(width, height);

        // Layout the board. The board stage starts above the bottom bar, so the board's y is
        // counted from there.
        boardView.applyLayout(viewport);
        // Example: boardY 300, bottomInset 20 and buttonHeight 80 put the board at y 200 on its
        // stage.
        boardView.y = viewport.boardY - (viewport.bottomInset + buttonHeight);

        // The done/skip button takes the frame at the right end of the bottom bar, beside the
        // prompt.
        actionButton.setBounds(rightGap, framePadding, frameSize, frameSize);
    }

    @Override
    public void dispose() {
        // Leaving a game before its end reports it as quit.
        if (!resultShown)
            controller.reportGameEnded(game.onlineSession, 2);
        // The board is unloaded after the end report, and the base dispose runs last.
        boardView.unload();
        super.dispose();
    }
}
