/*
 * First-press handler for MatchScreen's ready button. It switches the icon to exit, replaces every
 * listener on the button with exitListener and shows the waiting text. When the session allows, it
 * also queues a READY message for the opponent.
 */
package app.screens;

import app.core.GameScreen;
import app.crossbow.GameSession;
import com.jallaro.feud.proto.game.GameProto;

public final class ReadyListener extends ui.ClickListener {

    public final MatchScreen screen;
    public final GameScreen game;
    public final ExitListener exitListener;

    public ReadyListener(MatchScreen screen, GameScreen game, ExitListener exitListener) {
        this.screen = screen;
        this.game = game;
        this.exitListener = exitListener;
    }

    @Override
    public final void clicked(scene.InputEvent event, float x, float y) {
        screen.readyButton.setDrawable(new ui.widgets.SpriteDrawable(game.findFrame("ui.atlas",
                "exit")));
        // Both sets are emptied before exitListener is attached, so a second press runs only
        // ExitListener.
        screen.readyButton.listeners.clear();
        screen.readyButton.captureListeners.clear();
        screen.readyButton.addListener(exitListener);
        screen.readyLabel.actor.setText(game.strings.format("WAITING_FOR_READY"));
        GameSession session = game.onlineSession;
        // The message is queued only in session state 9 with an opponent present. Otherwise the
        // button and label still change, but nothing is sent.
        if (session.state == 9 && session.getOpponent() != null) {
            session.outbox.add(GameProto.Message.newBuilder()
                    .setInGame(GameProto.InGame.newBuilder()
                            .setCode(GameProto.InGame.Code.READY)
                            .build())
                    .build());
        }
    }
}
