package screens;

import com.jallaro.feud.proto.game.GameProto;
import core.GameScreen;
import online.ClientSession;
import scene.InputEvent;
import ui.ClickListener;

/**
 * Reloads old matches from scratch.
 */
public final class RequestOldMatchesListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public RequestOldMatchesListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void onClick(InputEvent event, float x, float y) {
        game.timer.tap();
        // The table and list are cleared even when no request is sent, so the section stays empty
        // until a reply arrives.
        lobby.oldMatchTable.clearRows();
        lobby.oldMatches.clear();
        ClientSession audioSystem = game.audioSystem;
        int nextState = audioSystem.connectionState;
        // The request is only queued when the connection state is 7.
        if (nextState == 7) {
            audioSystem.outgoing.add(GameProto.Message.newBuilder()
                    .setRequest(GameProto.Request.newBuilder()
                            .setCode(GameProto.Request.Code.GET_OLD_MATCHES)
                            .build())
                    .build());
        }
    }
}
