package app.tutorial;

import app.core.GameScreen;
import avatar.AvatarSkin;
import game.side.Side;
import app.layout.Picture;
import ui.Scene;
import layout.SizeFactory;
import ui.widgets.SpriteDrawable;

public final class TutorialScreen extends BaseScreen {
	public final Picture skipButton = new Picture((SpriteDrawable) null);

	public TutorialScreen(
			final GameScreen game,
			final boolean ai,
			final Side side,
			final AvatarSkin skin) {
		// The ai flag becomes BaseScreen's persistent flag, which decides whether the avatar or
		// the layout takes the first cell. The face is always drawn, eyes open.
		super(game, ai, side, skin, true, true);
	}

	@Override public final void rebuildLabel() {
		super.rebuildLabel();
		// The skip button has no drawable until this runs, and it gets a fresh one on every
		// rebuild.
		skipButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "skip_clear")));
	}

	@Override public final Scene createLayout() {
		final var scene = new Scene();

		var cell = scene.add(label);
		cell.expandX = 1;
		cell.fillX = 1f;
		cell.fill();
		cell.padTop = SizeFactory.percentHeight(0.25f, scene);

		cell = scene.add(skipButton);
		cell.setPadBottom(SizeFactory.percentHeight(0.25f, scene));
		cell.padBottom = SizeFactory.percentHeight(0.25f, scene);

		return scene;
	}
}
