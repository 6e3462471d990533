/*
 * Score banner drawing a tinted strip, a coin icon and a right-aligned score label, with an
 * optional count animation stepped inside draw. The label is built lazily: rebuildLabel creates it
 * from the stored score and font, while setScore and setFont change it only once it exists.
 */
package app.tutorial;

import layout.SizeFactory;
import app.core.GameScreen;
import engine.Batch;
import engine.Services;
import graphics.Color;
import layout.LayoutCell;
import render.Typeface;
import scene.InputEvent;
import scene.InputListener;
import ui.Label;
import ui.Scene;
import ui.Slot;
import scene.Actor;

public final class CoinBanner extends Scene {

    public final GameScreen game;
    public final Slot<Label> scoreLabel;

    public Typeface font;
    public int score;
    public float animElapsed;
    /**
     * animFrom is the value a count animation starts from, and -1 means no animation is running.
     * animElapsed holds the seconds spent in the current animation.
     */
    public int animFrom;
    public float bannerHeight;
    public float offsetY;

    public CoinBanner(GameScreen game, int score) {
        this.game = game;
        this.scoreLabel = new Slot<>();
        scoreLabel.align = 12;
        this.score = score;
        animElapsed = 0f;
        animFrom = -1;

        // Assets
        game.loadAtlas("ui.atlas");

        // Required Layout
        LayoutCell cell = add(scoreLabel);
        cell.right();
        cell.expandY();
        cell.width(SizeFactory.percent(1f, this));
        // The right padding is 15% of the banner width.
        cell.padRight = SizeFactory.percent(0.15f, this);
        cell.height(SizeFactory.percentHeight(1f, this));

        // The whole banner takes a tap, not only its label.
        setTouchable(Actor.TOUCH_ENABLED);

        // Listeners
        addListener(new InputListener() {
            @Override
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pressing tints the banner to 0.9 and releasing restores 1. Both keep the alpha
                // color.a.
                if (CoinBanner.this.listeners.size > 1) {
                    // The darker tint applies only when some listener besides this one has been
                    // added. touchUp restores full colour in every case.
                    CoinBanner.this.setColor(0.9f, 0.9f, 0.9f, CoinBanner.this.color.a);
                }
                return true;
            }

            @Override
            public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                CoinBanner.this.setColor(1f, 1f, 1f, CoinBanner.this.color.a);
            }
        });
    }

    @Override
    public final void layout() {
        super.layout();

        // The strip is 37.5% of width tall, centred vertically. E.g. width = 200, height = 100
        // give a height of 75 and an offset of 12.5.
        float size = width * 0.375f;

        bannerHeight = size;
        offsetY = (height - size) / 2f;
    }

    @Override
    public final void draw(Batch batch, float alpha) {
        // Match score label with updated score (if needed)
        final int from = animFrom;

        if (from >= 0) {
            final float diff = score - from;
            // From 100 to 250, diff is 150, so the count takes 1.5 s and at 0.5 s shows 100 +
            // floor(50) = 150. A zero diff gives a zero time, so the animation ends at once.
            final float animTime = Math.abs(diff) / 100f * 1f; // 1 second for every 100 points

            if (animElapsed >= animTime) {
                animFrom = -1;
                animElapsed = 0f;
                scoreLabel.actor.setText(Integer.toString(score));
            } else {
                // Counting down also floors: from 300 to 250 at half time it shows 300 +
                // floor(-25) = 275.
                int nextScore = from + (int) Math.floor((animElapsed / animTime) * diff);
                scoreLabel.actor.setText(Integer.toString(nextScore));
                animElapsed += Services.graphics.deltaTime;
            }
        }

        batch.setColor(color);
        // The strip uses the widget colour set by the press listener and the offsetY and
        // bannerHeight cached by layout. The coin is drawn opaque as a height-by-height square at
        // the bottom-left corner.
        batch.draw(game.findFrame("ui.atlas", "banner_light_lg"), x,
                y + offsetY, width, bannerHeight);
        batch.setColor(1f, 1f, 1f, 1f);
        // Tiers are below 50 bronze, 50 to 99 silver, 100 to 199 gold, and 200 or more mixed.
        batch.draw(game.findFrame("ui.atlas", (score < 50f ? "coins_bronze" :
                (score < 100f) ? "coins_silver" : (score < 200f) ? "coins_gold" : "coins_mixed")), x, y, height, height);
        super.draw(batch, alpha);
    }

    public final void setScore(final int score) {
        // Score changes are dropped while a count animation runs, so the animation keeps counting
        // toward its original target.
        if (animFrom >= 0) {
            return;
        }

        if (score != this.score) {
            this.score = score;

            // When hasActor() is false, the label is left alone and rebuildLabel later builds it from the
            // stored score.
            if (scoreLabel.hasActor()) {
               scoreLabel.actor.setText(Integer.toString(score));
            }
        }
    }

    public final void setFont(Typeface font) {
        this.font = font;

        if (scoreLabel.hasActor()) {
            scoreLabel.actor.setStyle(new Label.Style(font, Color.WHITE));
        }
    }

    public final void rebuildLabel() {
        Label label = new Label(Integer.toString(score), new Label.Style(font, Color.WHITE));
        label.setAlignment(16);
        label.wrap = true;
        scoreLabel.setActor(label);
    }
}
