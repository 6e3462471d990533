/*
 * Click handler that empties the lobby's old-match table and list. It then asks for old matches by
 * queuing a GET_OLD_MATCHES request in the session outbox.
 */
package screens;

import com.jallaro.feud.proto.game.GameProto;
import app.core.GameScreen;
import app.crossbow.GameSession;
import scene.InputEvent;
import ui.ClickListener;

public final class RequestOldMatchesListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public RequestOldMatchesListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        // The table and list are cleared before the state check, so a click while the session
        // state is not 7 leaves them empty with no request sent.
        lobby.oldMatchTable.clearRows();
        lobby.oldMatches.clear();
        GameSession session = game.onlineSession;
        int connectionState = session.state;
        if (connectionState == 7) {
            session.outbox.add(GameProto.Message.newBuilder()
                    .setRequest(GameProto.Request.newBuilder()
                            .setCode(GameProto.Request.Code.GET_OLD_MATCHES)
                            .build())
                    .build());
        }
    }
}
