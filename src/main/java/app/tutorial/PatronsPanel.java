package app.tutorial;

import layout.SizeFactory;
import app.core.GameScreen;
import layout.LayoutCell;
import ui.Scene;

/**
 * Panel with a tappable Patreon button that opens the support page, a title, and a bubble listing names.
 */
public final class PatronsPanel extends Scene {

    public final GameScreen game;
    public final BaseWidget patreonButton;
    public final BannerLabel titleWidget;
    public final SpeechBubble patronsBox;

    public PatronsPanel(GameScreen game) {
        this.game = game;
        this.titleWidget = new BannerLabel(game, "PATRONS_TITLE", false);
        // The names shown in the bubble come from this array, left-aligned (alignment 8).
        this.patronsBox = new SpeechBubble(game, "PATRONS_BOX", new String[] {
                "Jordan Sample",
        }, 8);

        patreonButton = new BaseWidget(null);
        // The button gets its drawable from MainMenuScreen; here it only gets the link listener.
        patreonButton.addListener(new PatreonLinkListener(game));
        LayoutCell buttonCell = add(patreonButton);
        buttonCell.width(SizeFactory.percent(0.2f, this));
        buttonCell.height(SizeFactory.percent(0.2f, this));
        LayoutCell titleCell = add(titleWidget);
        titleCell.width(SizeFactory.percent(0.8f, this));
        titleCell.height(SizeFactory.percent(0.2f, this));
        row().right();
        LayoutCell boxCell = add(patronsBox);
        boxCell.width(SizeFactory.percent(0.8f, this));
        boxCell.padTop = SizeFactory.percent(-0.025f, this);
        boxCell.colspan(2);
        patronsBox.setZIndex(0);
    }
}
