package app.tutorial;

import R.F_2;
import avatar.AvatarSkin;
import app.core.GameScreen;

/**
 * Row showing a face-only avatar and a formatted name on a dark banner.
 */
public final class NameBanner extends R.y_2 {

    public final R.d_2<R.h> label;
    public final GameScreen assets;
    public final String string;
    public y.a_2 icon;

    public NameBanner(GameScreen assets, String string, AvatarSkin skin) {
        this.assets = assets;
        this.string = string;
        // With drawPiece set to false, only the face, eyes and skin overlay are drawn, so isWhite
        // has no effect.
        R.b_2 avatarCell = b0(new PlayerAvatar(assets, false, skin, false));
        avatarCell.j();
        avatarCell.i(F_2.b(1f, this));
        avatarCell.r(F_2.b(1f, this));
        label = new R.d_2<>();
        label.N = 12;
        R.b_2 labelCell = b0(label);
        labelCell.e();
        labelCell.c();
    }

    @Override
    public final void p(y.l_2 batch, float alpha) {
        batch.p(assets.findFrame("ui.atlas",
                        "banner_dark"), i, j, k, l);
        super.p(batch, alpha);
    }

    public final void setIcon(y.a_2 icon) {
        this.icon = icon;

        if (label.U()) {
            label.C.O(new R.h.a_2(icon, null));
        }
    }

    public final void rebuildLabel() {
        // The name goes through format before display, and the label's color is null.
        R.h label = new R.h(assets.assets.format(string),
                new R.h.a_2(icon, null));
        label.N(1);
        label.t = true;
        this.label.b0(label);
    }
}
