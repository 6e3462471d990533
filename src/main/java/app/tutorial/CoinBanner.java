package app.tutorial;

import R.F_2;
import app.core.GameScreen;

/**
 * Score banner whose coin icon changes tier with the score. The label can count from animFrom up
 * to score over time.
 */
public final class CoinBanner extends R.y_2 {

    public final GameScreen assets;
    public final R.d_2<R.h> scoreLabel;

    public y.a_2 icon;
    public int score;
    public float animElapsed;
    public int animFrom;
    public float bannerHeight;
    public float offsetY;

    public CoinBanner(GameScreen assets, int score) {
        this.assets = assets;
        this.scoreLabel = new R.d_2<>();
        scoreLabel.N = 12;
        this.score = score;
        animElapsed = 0f;
        // An animFrom of -1 means no count animation is running.
        animFrom = -1;

        // Assets
        assets.loadAtlas("ui.atlas");

        // Required Layout
        R.b_2 cell = b0(scoreLabel);
        cell.l();
        cell.d();
        cell.r(F_2.c(1f, this));
        cell.n = F_2.c(0.15f, this);
        cell.i(F_2.b(1f, this));

        // Listeners
        m(new P.g_2() {
            @Override
            public final boolean i(P.f_2 ie, float x, float y, int pointer, int button) {
                // Pressing tints the banner to 0.9 and releasing restores 1. Both keep the alpha
                // r.d.
                if (CoinBanner.this.c.b > 1) {
                    CoinBanner.this.z(0.9f, 0.9f, 0.9f, CoinBanner.this.r.d);
                }
                return true;
            }

            @Override
            public final void k(P.f_2 ie, float x, float y, int pointer, int button) {
                CoinBanner.this.z(1f, 1f, 1f, CoinBanner.this.r.d);
            }
        });
    }

    @Override
    public final void I() {
        Z();

        // The strip is 37.5% of k tall and centred vertically. For example, k = 200 and l = 100
        // give a height of 75 and an offset of 12.5.
        float size = k * 0.375f;

        bannerHeight = size;
        offsetY = (l - size) / 2f;
    }

    @Override
    public final void p(y.l_2 batch, float alpha) {
        // Match score label with updated score (if needed)
        final int f = animFrom;

        if (f >= 0) {
            final float diff = score - f;
            // Duration grows with distance, so 250 points take 2.5 s. If the difference is zero,
            // animTime is 0 and the first frame finishes at once.
            final float animTime = Math.abs(diff) / 100f * 1f; // 1 second for every 100 points

            if (animElapsed >= animTime) {
                animFrom = -1;
                animElapsed = 0f;
                scoreLabel.C.P(Integer.toString(score));
            } else {
                // Because of the floor, the exact target is shown only in the finishing branch.
                // Going from 100 to 300, the label shows 200 at half time.
                int nextScore = f + (int) Math.floor((animElapsed / animTime) * diff);
                scoreLabel.C.P(Integer.toString(nextScore));
                animElapsed += y.i_2.b.k;
            }
        }

        batch.F(r);
        batch.p(assets.findFrame("ui.atlas", "banner_light_lg"), i,
                j + offsetY, k, bannerHeight);
        batch.A(1f, 1f, 1f, 1f);
        // Below 50 is bronze, 50 to 99 is silver, 100 to 199 is gold, and 200 or more is mixed.
        batch.p(assets.findFrame("ui.atlas", (score < 50f ? "coins_bronze" :
                (score < 100f) ? "coins_silver" : (score < 200f) ? "coins_gold" : "coins_mixed")), i, j, l, l);
        super.p(batch, alpha);
    }

    public final void setScore(final int score) {
        // New scores that arrive during a count animation are dropped, not queued.
        if (animFrom >= 0) {
            return;
        }

        if (score != this.score) {
            this.score = score;

            // When U() is false, the label is left alone and rebuildLabel later builds it from the
            // stored score.
            if (scoreLabel.U()) {
               scoreLabel.C.P(Integer.toString(score));
            }
        }
    }

    public final void setIcon(y.a_2 icon) {
        this.icon = icon;

        if (scoreLabel.U()) {
            scoreLabel.C.O(new R.h.a_2(icon, x.a_2.e));
        }
    }

    public final void rebuildLabel() {
        R.h label = new R.h(Integer.toString(score), new R.h.a_2(icon, x.a_2.e));
        label.N(16);
        label.t = true;
        scoreLabel.b0(label);
    }
}
