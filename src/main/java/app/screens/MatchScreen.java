package app.screens;

import R.F_2;
import app.core.GameScreen;
import app.crossbow.GameData;
import app.profile.PlayerProfile;
import app.tutorial.BaseWidget;
import app.tutorial.PlayerAvatar;
import game.side.Side;
import screens.MatchmakingScreen;

/**
 * Overlay shown before the match starts.
 */
public final class MatchScreen extends BaseScreen {

    public final BaseWidget readyButton;
    public final R.d_2<R.h> firstLabel, secondLabel;
    public final R.d_2<R.h> readyLabel;

    public final boolean playerIsBlack;
    public y.a_2 opponentSkin;
    public y.a_2 playerSkin;

    public MatchScreen(GameScreen context, MatchmakingScreen stage, GameData gameData) {
        super(context, stage);
        text = "OPPONENT_FOUND";

        // Whichever side the player is on, the top row gets the opponent's avatar and name and the
        // bottom row gets the player's.
        playerIsBlack = gameData.playerSide == Side.BLACK;
        PlayerProfile firstProfile = playerIsBlack ? context.audioSystem.profile : gameData.opponentProfile;
        PlayerAvatar firstPicture = new PlayerAvatar(context, true, firstProfile, false);
        PlayerProfile secondProfile = playerIsBlack ? gameData.opponentProfile : context.audioSystem.profile;
        PlayerAvatar secondPicture = new PlayerAvatar(context, true,
                secondProfile, true);
        firstLabel = new R.d_2<>();
        secondLabel = new R.d_2<>();
        readyLabel = new R.d_2<>();
        readyLabel.N = 8;
        menuRoot
                .b0(playerIsBlack ? secondPicture : firstPicture)
                .r(F_2.c(0.25f, menuRoot))
                .i(F_2.c(0.25f, menuRoot))
                .a(1);
        menuRoot
                .b0(playerIsBlack ? secondLabel : firstLabel)
                .h()
                .i(F_2.c(0.25f, menuRoot))
                .a(1);
        menuRoot.o0();
        menuRoot
                .b0(playerIsBlack ? firstPicture : secondPicture)
                .r(F_2.c(0.25f, menuRoot))
                .i(F_2.c(0.25f, menuRoot))
                .a(1);
        menuRoot
                .b0(playerIsBlack ? firstLabel : secondLabel)
                .h()
                .i(F_2.c(0.25f, menuRoot))
                .a(1);
        menuRoot.o0();

        // Shared with readyListener, which attaches it to readyButton after the first press.
        ExitListener dialogFlow = new ExitListener(this, stage, context);
        ReadyListener readyListener = new ReadyListener(this, context,
                dialogFlow);

        // Sets bit 8 and clears bit 0x10, keeping the other bits.
        buttonRoot.a0 = (buttonRoot.a0 | 8) & ~0x10;
        buttonRoot.b0(readyLabel)
                .h()
                .i(F_2.b(1f, buttonRoot));

        readyButton = new BaseWidget(null);
        // readyListener later replaces itself on this same button with dialogFlow.
        readyButton.m(readyListener);
        buttonRoot.n0();
        buttonRoot.b0(readyButton)
                .r(F_2.b(1f, buttonRoot));
    }

    @Override
    public final void rebuildText() {
        super.rebuildText();
        readyButton.M(new S.m_2(
                context.findFrame("ui.atlas", "done")));
        // Names follow the same rule as the pictures: firstLabel holds the player when black and
        // the opponent otherwise.
        String first = playerIsBlack
                ? context.audioSystem.getPlayerName()
                : context.audioSystem.getOpponent().name;
        // Both name labels use opponentSkin, and the READY label uses playerSkin.
        R.h firstContent = new R.h(first,
                new R.h.a_2(opponentSkin, x.a_2.i));
        firstLabel.b0(firstContent);
        String second = !playerIsBlack
                ? context.audioSystem.getPlayerName()
                : context.audioSystem.getOpponent().name;
        R.h secondContent = new R.h(second,
                new R.h.a_2(opponentSkin, x.a_2.i));
        secondLabel.b0(secondContent);

        R.h ready = new R.h(context.assets.a("READY"),
                new R.h.a_2(playerSkin, x.a_2.i));
        readyLabel.b0(ready);
        readyLabel.C.N(8);
    }

    @Override
    public final void setSkin(y.a_2 first, y.a_2 second) {
        super.setSkin(first, second);
        // first styles the player and READY text, second styles both names. Labels not yet built
        // take these skins when rebuildText runs.
        opponentSkin = second;
        playerSkin = first;
        if (firstLabel.U()) {
            firstLabel.C.O(new R.h.a_2(opponentSkin, x.a_2.i));
        }
        if (secondLabel.U()) {
            secondLabel.C.O(new R.h.a_2(opponentSkin, x.a_2.i));
        }
        if (readyLabel.U()) {
            readyLabel.C.O(new R.h.a_2(playerSkin, x.a_2.i));
        }
    }
}
