package app.tutorial;

import R.F_2;
import app.core.GameScreen;
import game.side.Side;

/**
 * Round timer face for one side. The white side uses DARK_COLOR text.
 */
public class TimerWidget extends R.y_2 {

    public static final x.a_2 DARK_COLOR = x.a_2.h("252525");

    public final GameScreen assets;
    public final R.d_2<R.h> label;
    public final boolean white;

    public y.a_2 icon;
    public String text;
    public float timerSize;
    public boolean showTick;
    public float tickSize;
    public float tickOffsetX;
    public float tickOffsetY;
    public float shadowOffsetX, shadowOffsetY;

    public TimerWidget(GameScreen assets, Side side) {
        this.assets = assets;
        // Any side other than WHITE is drawn as black.
        this.white = (side == Side.WHITE);
        this.label = new R.d_2<>();
        label.N = 12;
        this.text = "";
        this.showTick = false;

        // Assets
        assets.loadAtlas("ui.atlas");

        // Layout
        R.b_2 cell = b0(label);
        cell.r(F_2.c(1f, this));
        cell.i(F_2.b(1f, this));
    }

    @Override
    public final void I() {
        // The face uses the smaller of k and l so it stays square. For example, k = 120 and l = 80
        // give a size of 80 and a shadow offset of 2 across.
        timerSize = Math.min(k, l);
        shadowOffsetX = 0.025f * timerSize;
        // The vertical shadow offset scales with l, not timerSize.
        shadowOffsetY = -0.025f * l;
        // The tick is 35% of l and centred. For example, l = 80 gives a tick of 28 and a vertical
        // offset of 26.
        tickSize = 0.35f * l;
        tickOffsetX = (k - tickSize) / 2f;
        tickOffsetY = (l - tickSize) / 2f;
        Z();
    }

    @Override
    public final void p(y.l_2 batch, float alpha) {
        x.a_2 c = batch.o;
        // Keeps the batch alpha so the shadow can be drawn at 0.4 and the original alpha restored
        // for the face.
        float a = c.d;
        float x = getCenterX(), y = getCenterY();

        batch.A(c.a, c.b, c.c, 0.4f);
        batch.p(assets.findFrame("ui.atlas", "timer_shadow"),
                x + shadowOffsetX, y + shadowOffsetY, timerSize, timerSize);

        batch.A(c.a, c.b, c.c, a);
        batch.p(assets.findFrame("ui.atlas", white ?
                "timer_white" : "timer_black"), x, y, timerSize, timerSize);

        if (showTick) {
            batch.p(assets.findFrame("ui.atlas", "tick"), x + tickOffsetX, y + tickOffsetY, tickSize, tickSize);
        }

        super.p(batch, alpha);
    }

    public float getCenterX() {
        return i;
    }

    public float getCenterY() {
        return j;
    }

    public final void setIcon(y.a_2 icon) {
        this.icon = icon;

        if (label.U()) {
            label.C.O(new R.h.a_2(icon, white ? DARK_COLOR : x.a_2.e));
        }
    }

    public final void setText(String text) {
        this.text = text;

        if (label.U()) {
            label.C.P(text);
        }
    }

    public void rebuildLabel() {
        R.h label = new R.h(text,
                new R.h.a_2(icon, white ? DARK_COLOR : x.a_2.e));
        label.N(1);
        label.t = true;
        this.label.b0(label);
    }
}
