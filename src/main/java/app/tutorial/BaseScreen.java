/*
 * Lays out a player avatar and a label layout side by side or stacked, and rebuilds the cells
 * whenever the active state changes. setActive clears the children and adds the avatar and a fresh
 * createLayout scene in an order set by persistent, each sized as a share of this widget.
 * getCenterX and getCenterY shift the centre by timerSize to match that arrangement.
 */
package app.tutorial;

import app.core.GameScreen;
import avatar.AvatarSkin;
import game.side.Side;
import ui.Scene;
import layout.SizeFactory;

public class BaseScreen extends TimerWidget {
	public final PlayerAvatar avatar;
	public final boolean persistent;

	public Boolean active;

	public BaseScreen(
			final GameScreen game,
			final boolean persistent,
			final Side side,
			final AvatarSkin skin,
			final boolean drawFace,
			final boolean eyesOpen) {
		super(game, side);

		this.persistent = persistent;

		this.avatar = new PlayerAvatar(
				game,
				true, true, drawFace, eyesOpen,
				skin,
				side == Side.WHITE);
	}

	/**
	 * Shifts right by timerSize only when persistent and not active; for example, x 100 and
	 * timerSize 20 give 120.
	 */
	@Override public final float getCenterX() {
		return persistent && !active ? x + timerSize : x;
	}

	@Override public final float getCenterY() {
		// Shifts up by timerSize only when not persistent and active.
		return persistent || !active ? y : y + timerSize;
	}

	public Scene createLayout() {
		var scene = new Scene();
		scene.add(label);
		label.visible = true;
		return scene;
	}

	public final void setActive(final boolean active) {
		// A repeated call with the same state returns before invalidating, so cells are rebuilt
		// only on a change. The first call always builds, since active starts null.
		if (this.active != null
				&& this.active == active) {
			return;
		}

		invalidate();
		this.active = active;
		// The cells of the previous state go before the new ones are added.
		clearChildren();

		var widthShare = active ? 1f : 0.5f;
		var heightShare = active ? 0.5f : 1f;

		Scene layout = createLayout();
		layout.align = 12;

		// Persistent puts the avatar first and the layout second; otherwise the order is
		// reversed.
		var firstCell = add(persistent ? avatar : layout);
		firstCell.width(SizeFactory.percent(widthShare, this));
		firstCell.height(SizeFactory.percentHeight(heightShare, this));

		if (active) {
			addSpacer();
		}

		var secondCell = add(!persistent ? avatar : layout);
		secondCell.width(SizeFactory.percent(widthShare, this));
		secondCell.height(SizeFactory.percentHeight(heightShare, this));
	}
}
