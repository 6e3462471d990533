/*
 * Shows one page of an array at a time between previous and next arrows that wrap around at the
 * ends. Pages are formatted through game.strings unless raw is set, and pages must not be empty.
 * build must run before draw or any click, since it stores game, creates the arrows and gives the
 * slot its Label.
 */
package app.tutorial;

import app.core.GameScreen;
import engine.Batch;
import render.Typeface;
import graphics.Color;
import scene.InputEvent;
import ui.Scene;
import layout.SizeFactory;
import ui.Slot;
import ui.Label;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;

public final class PagedText extends Scene {
	public String[] pages;
	public final boolean raw;
	public int pageIndex;
	public final Slot<Label> label;

	public GameScreen game;
	public Typeface font;

	/**
	 * game stays null until build, so setFont before build only stores the font.
	 */
	public PagedText(final String[] pages, final boolean raw) {
		pageIndex = 0;
		label = new Slot<>();
		this.pages = pages;
		this.raw = raw;
	}

	@Override public final void draw(final Batch canvas, final float parentAlpha) {
		canvas.setColor(0.9f, 0.9f, 0.9f, 0.7f * color.a * parentAlpha);
		// The strip starts half the height in from each side, so it runs from the middle of the
		// left arrow to the middle of the right one, because each arrow is as wide as this scene
		// is tall. With width 400 and height 50, the strip starts at x+25 and is 350 wide.
		canvas.draw(
				game.whitePixel,
				x + height / 2f, y, width - height, height);
		canvas.setColor(1f, 1f, 1f, color.a * parentAlpha);

		super.draw(canvas, parentAlpha);
	}

	public final String getCurrentPageText() {
		return !raw
				? game.strings.format(pages[pageIndex])
				: pages[pageIndex];
	}

	public final void setFont(final Typeface font) {
		this.font = font;
		if (game != null) {
			Label text = new Label(getCurrentPageText(), new Label.Style(font, Color.WHITE));
			label.setActor(text);
		}
	}

	public final void setPage(final int index) {
		pageIndex = index;
		if (label.hasActor()) { label.actor.setText(getCurrentPageText()); }
	}

	public final void build(final GameScreen game) {
		this.game = game;
		var left = new BaseWidget(new SpriteDrawable(game.findFrame("ui.atlas", "prev")));
		var right = new BaseWidget(new SpriteDrawable(game.findFrame("ui.atlas", "next")));

		right.addListener(new ClickListener() {
			@Override public final void clicked(final InputEvent event, final float x, final float y) {
				game.sounds.playClick();
				pageIndex = (pageIndex + 1) % pages.length;
				label.actor.setText(getCurrentPageText());
			}
		});

		left.addListener(new ClickListener() {
			@Override public final void clicked(final InputEvent event, final float x, final float y) {
				game.sounds.playClick();
				// Adding pages.length before the second modulo keeps the result non-negative: from
				// page 0 of 3, (-1 % 3 + 3) % 3 gives 2.
				pageIndex = ((pageIndex - 1) % pages.length + pages.length) % pages.length;
				label.actor.setText(getCurrentPageText());
			}
		});

		// The label gets its Text here, before any click handler reads label.actor.
		Label text = new Label(getCurrentPageText(), new Label.Style(font, Color.WHITE));
		label.setActor(text);

		add(left).width(SizeFactory.percentHeight(1f, this));
		add(label).center();
		add(right).width(SizeFactory.percentHeight(1f, this));
	}
}
