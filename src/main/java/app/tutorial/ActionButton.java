package app.tutorial;

import app.core.GameScreen;
import app.game.GamePhase;
import game.GameState;
import game.side.Side;

/**
 * Shows "done" during SETUP or when the selected piece can move. Otherwise it shows a skip button
 * colored by the skips the side to move has used.
 */
public final class ActionButton extends BaseWidget {

    public final GameScreen assets;
    public GameState state;
    public boolean tickVisible;

    public float pulseTime = 0f;

    public ActionButton(GameScreen assets) {
        super(null);
        this.assets = assets;
    }

    @Override
    public final void drawContent(y.l_2 batch) {
        if (!g) {
            return;
        }

        y.m_2.a_2 region;

        if (state.phase == GamePhase.SETUP || state.isMovable(state.selected)) {
            region = assets.findFrame("ui.atlas", "done");
        } else { // Skip
            // Any side other than BLACK reads whiteSkips. Counts of 3 or more give a null region.
            final int currentSkips = (state.turn == Side.BLACK) ? state.blackSkips : state.whiteSkips;

            region = switch (currentSkips) {
                case 0 -> assets.findFrame("ui.atlas", "skip_gold");
                case 1 -> assets.findFrame("ui.atlas", "skip_orange");
                case 2 -> assets.findFrame("ui.atlas", "skip_red");
                default -> null;
            };
        }

        batch.p(region, i, j, k, l);

        if (state.isMovable(state.selected) && state.moves.b == 0) {
            // On the first qualifying frame the pulse is only armed with pulseTime 0, and it
            // starts drawing on the next frame.
            if (tickVisible) {
                float k;

                pulseTime += y.i_2.b.k;

                if (pulseTime > 1.5f) {
                    pulseTime -= 1.5f;
                }

                k = pulseTime;
                // Triangle wave over 1.5 s that peaks at alpha 0.9 at 0.75 s. For example,
                // pulseTime 0.375 and 1.125 both give 0.45.
                k = (k <= 0.75f) ? (k / 0.75f) * 0.9f :
                        (1 - ((k - 0.75f) / 0.75f)) * 0.9f;

                batch.A(r.a, r.b, r.c, k);
                batch.p(assets.findFrame("ui.atlas", "tick_pulse"), i, j, this.k, l);
                // Restores the widget color after drawing the pulse at its own alpha.
                batch.F(r);
            } else {
                pulseTime = 0f;
                tickVisible = true;
            }
        } else {
            tickVisible = false;
        }
    }
}
