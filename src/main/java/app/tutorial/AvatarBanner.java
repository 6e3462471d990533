package app.tutorial;

import R.F_2;
import avatar.AvatarSkin;
import app.core.GameScreen;

/**
 * List row made of a piece avatar and a label. Rows alternate banner colors by index.
 */
public final class AvatarBanner extends R.y_2 {

    public final GameScreen assets;
    public final String skinName;
    public y.a_2 avatarIcon;

    public final R.d_2<R.h> label;
    public final int index;

    public AvatarBanner(GameScreen assets, String skinName, AvatarSkin skin, int index) {
        this.assets = assets;
        this.skinName = skinName;
        this.index = index;
        // An odd index gives a white piece on a light banner. A negative odd index yields a
        // remainder of -1, which gives a black piece on a light banner.
        R.b_2 avatarCell = b0(new PlayerAvatar(assets, true, skin, (index % 2 == 1)));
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
    public final void p(y.l_2 batch, float parentAlpha) {
        batch.p(assets.findFrame("ui.atlas",
                        (index % 2 == 0) ? "banner_dark" : "banner_light"),
                i, j, k, l);
        super.p(batch, parentAlpha);
    }
}
