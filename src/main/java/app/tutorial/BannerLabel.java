/*
 * Shows a formatted string centred on a stretched atlas frame and takes clicks through
 * ClickableGroup. The constructor only stores text, an empty args array and an empty slot. refresh
 * builds the wrapped Label from text, args and font, and after that setText and setFont change
 * that Label in place.
 */
package app.tutorial;

import app.core.GameScreen;
import engine.Batch;
import render.Typeface;
import ui.Slot;
import ui.Label;
import scene.Actor;

public final class BannerLabel extends ClickableGroup {
	public final GameScreen game;
	public final String backgroundFrame;
	public final Slot<Label> label;

	public String text;
	public Object[] args;

	public Typeface font;

	public BannerLabel(final GameScreen game, final String text, final boolean light) {
		this.game = game;
		this.text = text;
		// The light flag picks one of two ui.atlas frames, which drawContent stretches over the
		// full bounds.
		this.backgroundFrame = light ? "banner_light" : "banner_dark";
		label = new Slot<>();
		label.align = 12;

		final var cell = add(label);
		cell.expand();
		cell.center();

		args = new Object[]{};
		// A banner takes touches over its whole area, not only over its (wrapped) label.
		setTouchable(Actor.TOUCH_ENABLED);
	}

	@Override public final void drawContent(final Batch canvas) {
		canvas.draw(game.findFrame("ui.atlas", backgroundFrame), x, y, width, height);
	}

	public final void setFont(final Typeface font) {
		this.font = font;
		// Before refresh has created the Text, only the font is stored; refresh applies it
		// later.
		if (label.hasActor()) { label.actor.setStyle(new Label.Style(font, null)); }
	}

	public final void setText(
			final String text,
			final Object... args) {
		this.text = text;
		this.args = args;
		if (label.hasActor()) { label.actor.setText(game.strings.format(text, args)); }
	}

	/**
	 * Each call replaces the slot's Label, so a font stored by setFont before any Label existed is
	 * applied here.
	 */
	public final void refresh() {
		final var string = game.strings.format(text, args);
		final var text = new Label(string, new Label.Style(font, null));
		text.setAlignment(1);
		text.wrap = true;
		this.label.setActor(text);
	}
}
