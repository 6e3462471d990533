package app.tutorial;

import layout.SizeFactory;
import app.core.GameScreen;
import layout.LayoutCell;
import ui.Scene;

/**
 * Panel with a tappable backdrop that opens the support page, a title, and a bubble listing names.
 */
public final class PatronsPanel extends Scene {

    public final GameScreen game;
    public final BaseWidget backdrop;
    public final BannerLabel titleWidget;
    public final SpeechBubble patronsBox;

    public PatronsPanel(GameScreen game) {
        this.game = game;
        this.titleWidget = new BannerLabel(game, "PATRONS_TITLE", false);
        // The names shown in the bubble come from this array, with the font size passed as 8.
        this.patronsBox = new SpeechBubble(game, "PATRONS_BOX", new String[] {
                "Jordan Sample",
        }, 8);

        backdrop = new BaseWidget(null);
        // The backdrop has no drawable and exists only to carry the link listener.
        backdrop.addListener(new PatreonLinkListener(game));
        LayoutCell backdropCell = add(backdrop);
        backdropCell.width(SizeFactory.percent(0.2f, this));
        backdropCell.height(SizeFactory.percent(0.2f, this));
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
