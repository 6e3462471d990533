package app.tutorial;

import R.F_2;
import app.core.GameScreen;

/**
 * Banner with a title row, a label row and an optional footer row, on a light or dark box, with an
 * optional ranked icon at the top right.
 */
public final class RankedBanner extends ClickableGroup {

    public final String title, label, footer;
    public final boolean light, showRanked;
    public final R.d_2<R.h> titleLabel, secondaryLabel, footerLabel;
    public final GameScreen assets;

    public y.a_2 primaryIcon, secondaryIcon;
    public float iconX;
    public float iconY;
    public float iconSize;

    public RankedBanner(GameScreen assets, String title, String label,
            String footer, boolean light, boolean showRanked) {
        this.assets = assets;
        this.light = light;
        this.title = title;
        this.label = label;
        this.footer = footer;
        this.showRanked = showRanked;
        this.titleLabel = new R.d_2<>();
        titleLabel.N = 8;
        this.secondaryLabel = new R.d_2<>();
        secondaryLabel.N = 8;
        this.footerLabel = new R.d_2<>();
        footerLabel.N = 8;

        // Layout
        a0 = 8;
        R.b_2 titleCell = b0(titleLabel);
        titleCell.r(F_2.c(0.8f, this));
        titleCell.l = F_2.c(0.1f, this);
        titleCell.m = F_2.b(0.1f, this);
        titleCell.a(2);
        o0().j();
        R.b_2 secondaryCell = b0(secondaryLabel);
        secondaryCell.r(F_2.c(0.8f, this));
        secondaryCell.l = F_2.c(0.1f, this);
        secondaryCell.m = F_2.b(0.05f, this);

        // The footer row is laid out only when a footer exists. rebuildLabels still builds a
        // footer label from this.footer.
        if (footer != null) {
            o0().j();
            R.b_2 footerCell = b0(footerLabel);
            footerCell.r(F_2.c(0.8f, this));
            footerCell.l = F_2.c(0.1f, this);
        }
    }

    @Override
    public final void drawBackground(y.l_2 batch) {

        // Banner box
        batch.p(assets.findFrame("ui.atlas", light ? "banner_light_lg" : "banner_dark_lg"),
                i, j, k, l);

        // Ranked icon
        if (showRanked) {
            // The icon is 10% of k, inset from the top-right corner by 1.35 times its size. For
            // example, k = 200 gives a size of 20 and an inset of 27.
            iconSize = k * 0.1f;
            iconX = (i + k) - (iconSize + iconSize * 0.35f);
            iconY = (j + l) - (iconSize + iconSize * 0.35f);

            batch.p(assets.findFrame("ui.atlas", "ranked"),
                    iconX, iconY, iconSize, iconSize);
        }
    }

    public final void setIcons(y.a_2 primary, y.a_2 footer) {
        this.primaryIcon = primary;
        this.secondaryIcon = footer;

        // The title uses the secondary icon while the other labels use the primary one. This must
        // match rebuildLabels.
        if (titleLabel.U()) {
            titleLabel.C.O(new R.h.a_2(secondaryIcon, x.a_2.e));
        }

        if (secondaryLabel.U()) {
            secondaryLabel.C.O(new R.h.a_2(primaryIcon, x.a_2.e));
        }

        if (footerLabel.U()) {
            footerLabel.C.O(new R.h.a_2(primaryIcon, x.a_2.e));
        }
    }

    public final void rebuildLabels() {
        R.h title = new R.h(this.title,
                new R.h.a_2(secondaryIcon, x.a_2.e));
        title.N(8);
        title.t = true;
        titleLabel.b0(title);
        // Only the middle label goes through format. The title and footer are shown as given.
        R.h label = new R.h(assets.assets.format(this.label),
                new R.h.a_2(primaryIcon, x.a_2.e));
        label.N(8);
        label.t = true;
        secondaryLabel.b0(label);
        R.h footer = new R.h(this.footer,
                new R.h.a_2(primaryIcon, x.a_2.e));
        footer.N(8);
        footer.t = true;
        footerLabel.b0(footer);
    }
}
