/*
 * Pre-match overlay that shows both players' avatars and names in two rows, with a READY label
 * beside a single ready button. The layout is built once from the player's side, and the names and
 * fonts are filled in later. setSkin stores nameFont and readyFont, and rebuildText reads them to
 * create the labels. The ready button starts with ReadyListener, which hands the button over to
 * ExitListener on the first press.
 */
package app.screens;

import layout.SizeFactory;
import app.core.GameScreen;
import app.crossbow.GameData;
import avatar.AvatarSkin;
import app.tutorial.BaseWidget;
import app.tutorial.PlayerAvatar;
import game.side.Side;
import screens.MatchmakingScreen;
import graphics.Color;
import render.Typeface;
import ui.Label;
import ui.Slot;
import ui.widgets.SpriteDrawable;

/**
 * Overlay shown before the match starts.
 */
public final class MatchScreen extends BaseScreen {

    public final BaseWidget readyButton;
    public final Slot<Label> firstLabel, secondLabel;
    public final Slot<Label> readyLabel;

    public final boolean playerIsBlack;
    public Typeface nameFont;
    public Typeface readyFont;

    public MatchScreen(GameScreen game, MatchmakingScreen ownerScreen, GameData gameData) {
        super(game, ownerScreen);
        text = "OPPONENT_FOUND";

        // In both cases the opponent lands in the top row and the player in the bottom row. As
        // black, the top row shows secondPicture, built from the opponent's profile; as white, it
        // shows firstPicture, which is also the opponent's.
        playerIsBlack = gameData.playerSide == Side.BLACK;
        AvatarSkin firstProfile = playerIsBlack ? game.onlineSession.avatar : gameData.opponentProfile;
        PlayerAvatar firstPicture = new PlayerAvatar(game, true, firstProfile, false);
        AvatarSkin secondProfile = playerIsBlack ? gameData.opponentProfile : game.onlineSession.avatar;
        PlayerAvatar secondPicture = new PlayerAvatar(game, true,
                secondProfile, true);
        firstLabel = new Slot<>();
        secondLabel = new Slot<>();
        readyLabel = new Slot<>();
        readyLabel.align = 8;
        menuRoot
                .add(playerIsBlack ? secondPicture : firstPicture)
                .width(SizeFactory.percent(0.25f, menuRoot))
                .height(SizeFactory.percent(0.25f, menuRoot))
                .align(1);
        menuRoot
                .add(playerIsBlack ? secondLabel : firstLabel)
                .center()
                .height(SizeFactory.percent(0.25f, menuRoot))
                .align(1);
        menuRoot.row();
        menuRoot
                .add(playerIsBlack ? firstPicture : secondPicture)
                .width(SizeFactory.percent(0.25f, menuRoot))
                .height(SizeFactory.percent(0.25f, menuRoot))
                .align(1);
        menuRoot
                .add(playerIsBlack ? firstLabel : secondLabel)
                .center()
                .height(SizeFactory.percent(0.25f, menuRoot))
                .align(1);
        menuRoot.row();

        // Created up front because ReadyListener needs it to swap onto the button after the first
        // press.
        ExitListener exitListener = new ExitListener(this, ownerScreen, game);
        ReadyListener readyListener = new ReadyListener(this, game,
                exitListener);

        // Sets bit 8 on the button row's alignment and clears bit 0x10, so 0x10 becomes 8 and 3
        // becomes 11.
        buttonRoot.align = (buttonRoot.align | 8) & ~0x10;
        buttonRoot.add(readyLabel)
                .center()
                .height(SizeFactory.percentHeight(1f, buttonRoot));

        readyButton = new BaseWidget(null);
        // readyListener later replaces itself on this same button with exitListener.
        readyButton.addListener(readyListener);
        buttonRoot.invalidate();
        buttonRoot.add(readyButton)
                .width(SizeFactory.percentHeight(1f, buttonRoot));
    }

    @Override
    public final void rebuildText() {
        super.rebuildText();
        readyButton.setDrawable(new SpriteDrawable(
                game.findFrame("ui.atlas", "done")));
        // Names follow the same rule as the pictures: firstLabel holds the player when black and
        // the opponent otherwise (no name while the other seat is empty).
        String first = playerIsBlack
                ? game.onlineSession.playerName()
                : game.onlineSession.getOpponent() == null ? "" : game.onlineSession.getOpponent().name;
        // Both name labels use nameFont, and the READY label uses readyFont.
        Label firstContent = new Label(first,
                new Label.Style(nameFont, Color.BLACK));
        firstLabel.setActor(firstContent);
        // The second name mirrors the first: the player's own name when white, otherwise the
        // opponent's, or empty when there is no opponent.
        String second = !playerIsBlack
                ? game.onlineSession.playerName()
                : game.onlineSession.getOpponent() == null ? "" : game.onlineSession.getOpponent().name;
        Label secondContent = new Label(second,
                new Label.Style(nameFont, Color.BLACK));
        secondLabel.setActor(secondContent);

        // The READY label text comes from strings and is rebuilt on every rebuildText call.
        Label ready = new Label(game.strings.format("READY"),
                new Label.Style(readyFont, Color.BLACK));
        readyLabel.setActor(ready);
        readyLabel.actor.setAlignment(8);
    }

    @Override
    public final void setSkin(Typeface first, Typeface second) {
        super.setSkin(first, second);
        // The second typeface goes to the names and the first to the READY label. Labels that
        // already exist are restyled at once, and labels built later get these fonts in
        // rebuildText.
        nameFont = second;
        readyFont = first;
        if (firstLabel.hasActor()) {
            firstLabel.actor.setStyle(new Label.Style(nameFont, Color.BLACK));
        }
        if (secondLabel.hasActor()) {
            secondLabel.actor.setStyle(new Label.Style(nameFont, Color.BLACK));
        }
        if (readyLabel.hasActor()) {
            readyLabel.actor.setStyle(new Label.Style(readyFont, Color.BLACK));
        }
    }
}
