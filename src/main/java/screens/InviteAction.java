/*
 * Click handler for one invite row in the lobby, which opens a different dialog depending on
 * whether this player received or sent the invite. A sent invite gets a cancel prompt. A received
 * invite gets a prompt with decline and accept callbacks. Each callback sends its request over the
 * online session, keyed by the invite id. It then disables touch on the dialog and stores an
 * outcome code in the lobby's inviteResult.
 */
package screens;

import com.jallaro.feud.proto.game.GameProto;
import app.screens.BaseScreen;
import app.screens.ConfirmScreen;
import scene.InputEvent;
import scene.Widget;
import ui.ClickListener;
import scene.Actor;

public final class InviteAction extends ClickListener {
    public final LobbyScreen lobby;
    /**
     * True for an invite this player received and false for one they sent; clicked branches on it.
     */
    public final boolean received;
    public final GameProto.Invite invite;

    public InviteAction(LobbyScreen lobby, boolean received, GameProto.Invite invite) {
        this.lobby = lobby;
        this.received = received;
        this.invite = invite;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        lobby.game.sounds.playClick();
        // Sent-invite path: the prompt names the recipient, DismissDialogCallback just closes it,
        // and the second callback deletes the invite.
        if (!this.received) {
            lobby.showMessageDialog("INVITE_CANCEL", new String[]{invite.getToName()}, new DismissDialogCallback(), new BaseScreen.ScreenCallback() {
                @Override
                public final void run(Object target) {
                    Widget dialog = (ConfirmScreen) target;
                    InviteAction inviteAction = InviteAction.this;
                    LobbyScreen lobbyScreen = inviteAction.lobby;
                    // The confirm callback sends the delete by invite id, sets the dialog touchable
                    // to 2 and the lobby's invite result to 4.
                    lobbyScreen.game.onlineSession.send(GameProto.Request.Code.DELETE_INVITE, inviteAction.invite.getId(), "");
                    dialog.touchable = Actor.TOUCH_DISABLED;
                    // inviteResult gets 4 here, 3 on decline and 2 on accept, so each of the three
                    // outcomes leaves a distinct code.
                    lobbyScreen.inviteResult = 4;
                }
            });
            // Returning here keeps the received-invite prompt below from also opening.
            return;
        }
        // The message key is INVITE_ACCEPT for a live invite and otherwise the ranked or unranked
        // variant chosen by getIsRanked. The sender's name fills it. The first callback declines
        // and the second accepts.
        lobby.showMessageDialog(invite.getLive() ? "INVITE_ACCEPT" : invite.getIsRanked() ? "INVITE_ACCEPT_RANKED" : "INVITE_ACCEPT_UNRANKED", new String[]{invite.getFromName()}, new BaseScreen.ScreenCallback() {
            @Override
            public final void run(Object target) {
                Widget dialog = (BaseScreen) target;
                InviteAction inviteAction = InviteAction.this;
                LobbyScreen lobbyScreen = inviteAction.lobby;
                lobbyScreen.game.onlineSession.send(GameProto.Request.Code.DECLINE_INVITE, inviteAction.invite.getId(), "");
                // This callback disables touch through setTouchable, while the other two assign
                // the touchable field directly.
                dialog.setTouchable(Actor.TOUCH_DISABLED);
                lobbyScreen.inviteResult = 3;
            }
        }, new BaseScreen.ScreenCallback() {
            @Override
            public final void run(Object target) {
                Widget dialog = (ConfirmScreen) target;
                InviteAction inviteAction = InviteAction.this;
                LobbyScreen lobbyScreen = inviteAction.lobby;
                // The second callback accepts and sets the invite result to 2. Both set the dialog
                // touchable to 2.
                lobbyScreen.game.onlineSession.send(GameProto.Request.Code.ACCEPT_INVITE, inviteAction.invite.getId(), "");
                dialog.touchable = Actor.TOUCH_DISABLED;
                lobbyScreen.inviteResult = 2;
            }
        });
    }
}
