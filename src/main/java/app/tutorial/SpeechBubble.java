/*
 * Padded, aspect-locked panel that draws a semi-transparent speech-bubble texture behind a wrapped
 * Label. Each shorter constructor chains into the last, filling in height fraction 0.15, empty
 * args, alignment 10 or raw false where it omits them. The constructor loads the texture and only
 * stores the text. refresh builds the Label, and after that setText and setFont update it in
 * place.
 */
package app.tutorial;

import app.core.GameScreen;
import engine.Batch;
import render.Typeface;
import graphics.Color;
import ui.Scene;
import layout.SizeFactory;
import ui.Slot;
import ui.Label;

public final class SpeechBubble extends Scene {
	public final GameScreen game;
	public final Slot<Label> label;
	public final int alignment;
	public final boolean raw;

	public String text;
	public final Object[] args;

	public Typeface font;

	public SpeechBubble(
			final GameScreen game,
			final String text,
			final boolean raw) {
		this(game, text, 0.15f, raw);
	}

	public SpeechBubble(
			final GameScreen game,
			final String text,
			final float heightFraction,
			final boolean raw) {
		this(game, text, new Object[]{}, heightFraction, 10, raw);
	}

	public SpeechBubble(
			final GameScreen game,
			final String text,
			final Object[] args,
			final int alignment) {
		this(game, text, args, 0.15f, alignment, false);
	}

	public SpeechBubble(
			final GameScreen game,
			final String text,
			final Object[] args,
			final float heightFraction,
			final int alignment,
			final boolean raw) {
		this.game = game;
		this.alignment = alignment;
		this.raw = raw;

		// Loaded here so draw can fetch it each frame; unloadBubbleTexture is the matching
		// release.
		game.loadTexture("tutorial/speech_bubble.png");
		pad(SizeFactory.percent(0.05f, this));

		prefHeight = SizeFactory.percent(heightFraction, this);
		keepAspectRatio = true;

		this.label = new Slot<>();
		this.label.align = 10;

		final var cell = add(label);
		cell.expand();
		cell.center();

		this.text = text;
		this.args = args;
	}

	@Override public final void draw(final Batch canvas, final float parentAlpha) {
		// The bubble uses a fixed 0.85 alpha whatever parentAlpha is, and the colour is reset with
		// parentAlpha afterwards for whatever draws next.
		canvas.setColor(1f, 1f, 1f, 0.85f);
		canvas.draw(
				game.getTexture("tutorial/speech_bubble.png"),
				x, y, width, height);

		super.draw(canvas, parentAlpha);
		canvas.setColor(1f, 1f, 1f, parentAlpha);
	}

	public final void unloadBubbleTexture() {
		this.game.unloadTexture("tutorial/speech_bubble.png");
	}

	public final void setFont(final Typeface font) {
		this.font = font;
		if (label.hasActor()) { label.actor.setStyle(new Label.Style(font, Color.WHITE)); }
	}

	public final void setText(final String text) {
		this.text = text;
		if (label.hasActor()) {
			this.label.actor.setText(!raw ? game.strings.format(text, args) : text);
		}
	}

	/**
	 * raw chooses between the stored text as it is and that text formatted by game.strings with
	 * args. pack runs before wrap is turned on.
	 */
	public final void refresh() {
		final String string;
		if (!raw) { string = game.strings.format(text, args); }
		else { string = text; }

		final var text = new Label(string, new Label.Style(font, Color.WHITE));
		text.pack();
		text.setAlignment(alignment);
		text.wrap = true;

		this.label.setActor(text);
	}
}
