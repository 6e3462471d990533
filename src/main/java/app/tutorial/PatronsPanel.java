package app.tutorial;

import R.F_2;
import app.core.GameScreen;

/**
 * Panel with a tappable backdrop that opens the support page, a title, and a bubble listing names.
 */
public final class PatronsPanel extends R.y_2 {

    public final GameScreen assets;
    public final BaseWidget backdrop;
    public final BannerLabel titleWidget;
    public final SpeechBubble patronsBox;

    public PatronsPanel(GameScreen assets) {
        this.assets = assets;
        this.titleWidget = new BannerLabel(assets, "PATRONS_TITLE", false);
        // The names shown in the bubble come from this array, with the font size passed as 8.
        this.patronsBox = new SpeechBubble(assets, "PATRONS_BOX", new String[] {
                "Jordan Sample",
        }, 8);

        backdrop = new BaseWidget(null);
        // The backdrop has no drawable and exists only to carry the link listener.
        backdrop.m(new PatreonLinkListener(assets));
        R.b_2 backdropCell = b0(backdrop);
        backdropCell.r(F_2.c(0.2f, this));
        backdropCell.i(F_2.c(0.2f, this));
        R.b_2 titleCell = b0(titleWidget);
        titleCell.r(F_2.c(0.8f, this));
        titleCell.i(F_2.c(0.2f, this));
        o0().l();
        R.b_2 boxCell = b0(patronsBox);
        boxCell.r(F_2.c(0.8f, this));
        boxCell.k = F_2.c(-0.025f, this);
        boxCell.a(2);
        patronsBox.H(0);
    }
}
