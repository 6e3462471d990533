/*
 * Draws a button whose frame follows the shared GameState, plus a pulsing tick overlay while the
 * selected piece is movable but has no legal moves. state must be assigned before the first draw,
 * since drawContent reads it without a null check.
 */
package app.tutorial;

import app.core.GameScreen;
import app.game.GamePhase;
import app.game.GameState;
import game.side.Side;
import engine.Batch;
import engine.Services;
import engine.TextureAtlas;

public final class ActionButton extends BaseWidget {

    public final GameScreen game;
    public GameState state;
    public boolean tickVisible;

    public float pulseTime = 0f;

    public ActionButton(GameScreen game) {
        super(null);
        this.game = game;
    }

    @Override
    public final void drawContent(Batch batch) {
        if (!visible) {
            return;
        }

        TextureAtlas.AtlasRegion region;

        // In the setup phase, or with a movable selection, the frame is "done". Otherwise it is a
        // skip frame picked by the skip count of the side to move: 0 gold, 1 orange, 2 red.
        if (state.phase == GamePhase.SETUP || state.isMovable(state.selected)) {
            region = game.findFrame("ui.atlas", "done");
        } else { // Skip
            final int currentSkips = (state.turn == Side.BLACK) ? state.blackSkips : state.whiteSkips;

            region = switch (currentSkips) {
                case 0 -> game.findFrame("ui.atlas", "skip_gold");
                case 1 -> game.findFrame("ui.atlas", "skip_orange");
                case 2 -> game.findFrame("ui.atlas", "skip_red");
                default -> null;
            };
        }

        batch.draw(region, x, y, width, height);

        if (state.isMovable(state.selected) && state.legalMoves.size == 0) {
            // tickVisible works as a latch: the first qualifying frame only zeroes pulseTime, so
            // the pulse starts on the next frame.
            if (tickVisible) {
                float alpha;

                pulseTime += Services.graphics.deltaTime;

                if (pulseTime > 1.5f) {
                    pulseTime -= 1.5f;
                }

                alpha = pulseTime;
                // Triangle wave over a 1.5 s cycle that peaks at 0.9: pulseTime 0.375 gives 0.45,
                // 0.75 gives 0.9 and 1.125 gives 0.45.
                alpha = (alpha <= 0.75f) ? (alpha / 0.75f) * 0.9f :
                        (1 - ((alpha - 0.75f) / 0.75f)) * 0.9f;

                batch.setColor(color.r, color.g, color.b, alpha);
                batch.draw(game.findFrame("ui.atlas", "tick_pulse"), x, y, width, height);
                batch.setColor(color);
            } else {
                pulseTime = 0f;
                tickVisible = true;
            }
        } else {
            tickVisible = false;
        }
    }
}
