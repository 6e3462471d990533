package app.tutorial;

import app.core.GameScreen;

/**
 * Layers "black" and then "rings" from the credits atlas. The later layer covers the earlier one,
 * so the order matters.
 */
public final class CreditsAvatar extends R.H_2 {

    public final GameScreen assets;

    public CreditsAvatar(GameScreen assets) {
        this.assets = assets;
    }

    @Override
    public final void p(y.l_2 batch, float alpha) {
        GameScreen s = assets;

        batch.p(s.findFrame("avatar/credits.atlas", "black"), i, j, k, l);
        batch.p(s.findFrame("avatar/credits.atlas", "rings"), i, j, k, l);
    }
}
