/*
 * Square timer face for one side, with a shadow, an optional centred tick and a text label. layout
 * caches every size from the current bounds before laying out the label, and draw uses those
 * sizes, so they follow each resize. text and font are stored so rebuildLabel can recreate the
 * label, and setText and setFont update it in place when it exists.
 */
package app.tutorial;

import layout.SizeFactory;
import app.core.GameScreen;
import engine.Batch;
import graphics.Color;
import layout.LayoutCell;
import render.Typeface;
import ui.Label;
import ui.Scene;
import ui.Slot;
import game.side.Side;

public class TimerWidget extends Scene {

    /**
     * Text colour for the white timer, so a white face gets dark text and a black face gets white
     * text.
     */
    public static final Color DARK_COLOR = Color.valueOf("252525");

    public final GameScreen game;
    public final Slot<Label> label;
    public final boolean white;

    public Typeface font;
    public String text;
    public float timerSize;
    public boolean showTick;
    public float tickSize;
    public float tickOffsetX;
    public float tickOffsetY;
    public float shadowOffsetX, shadowOffsetY;

    public TimerWidget(GameScreen game, Side side) {
        this.game = game;
        this.white = (side == Side.WHITE);
        this.label = new Slot<>();
        label.align = 12;
        this.text = "";
        this.showTick = false;

        // Assets
        game.loadAtlas("ui.atlas");

        // Layout
        LayoutCell cell = add(label);
        cell.width(SizeFactory.percent(1f, this));
        cell.height(SizeFactory.percentHeight(1f, this));
    }

    @Override
    public final void layout() {
        // The face uses the smaller of width and height so it stays square. E.g. width = 120, height = 80
        // give a size of 80 and a shadow offset of 2 across.
        timerSize = Math.min(width, height);
        shadowOffsetX = 0.025f * timerSize;
        // The vertical shadow offset scales with height, not timerSize.
        shadowOffsetY = -0.025f * height;
        // The tick is 35% of height and centred. For example, height = 80 gives a tick of 28 and a vertical
        // offset of 26.
        tickSize = 0.35f * height;
        // The tick is centred across the full width: width 120 and tick size 28 give an offset of
        // 46.
        tickOffsetX = (width - tickSize) / 2f;
        tickOffsetY = (height - tickSize) / 2f;
        super.layout();
    }

    @Override
    public final void draw(Batch batch, float alpha) {
        Color batchColor = batch.color;
        float batchAlpha = batchColor.a;
        // getCenterX and getCenterY return x and y as written. A subclass may override them to
        // move the face.
        float x = getCenterX(), y = getCenterY();

        // The shadow takes the batch's current RGB at a fixed 0.4 alpha. The saved alpha is then
        // put back for the face.
        batch.setColor(batchColor.r, batchColor.g, batchColor.b, 0.4f);
        batch.draw(game.findFrame("ui.atlas", "timer_shadow"),
                x + shadowOffsetX, y + shadowOffsetY, timerSize, timerSize);

        batch.setColor(batchColor.r, batchColor.g, batchColor.b, batchAlpha);
        batch.draw(game.findFrame("ui.atlas", white ?
                "timer_white" : "timer_black"), x, y, timerSize, timerSize);

        if (showTick) {
            batch.draw(game.findFrame("ui.atlas", "tick"), x + tickOffsetX, y + tickOffsetY, tickSize, tickSize);
        }

        super.draw(batch, alpha);
    }

    public float getCenterX() {
        return x;
    }

    public float getCenterY() {
        return y;
    }

    public final void setFont(Typeface font) {
        this.font = font;

        if (label.hasActor()) {
            label.actor.setStyle(new Label.Style(font, white ? DARK_COLOR : Color.WHITE));
        }
    }

    public final void setText(String text) {
        this.text = text;

        if (label.hasActor()) {
            label.actor.setText(text);
        }
    }

    public void rebuildLabel() {
        Label label = new Label(text,
                new Label.Style(font, white ? DARK_COLOR : Color.WHITE));
        label.setAlignment(1);
        label.wrap = true;
        this.label.setActor(label);
    }
}
