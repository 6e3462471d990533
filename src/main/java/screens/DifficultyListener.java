/*
 * Reacts to taps on the AI chooser. When the chooser's page differs from the screen's
 * selectedIndex, it records the new index and swaps the flavour text at once. It then plays a
 * sequence on the portrait that blocks the chooser, slides the portrait out, swaps its image,
 * slides it back and unblocks the chooser.
 */
package screens;

import app.actions.ActionSequence;
import app.actions.RunAction;
import actions.AlignedMoveToAction;
import app.layout.Picture;
import app.motion.ActionPool;
import app.render.Image;
import scene.InputEvent;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;
import scene.Actor;

public final class DifficultyListener extends ClickListener {

	public final AiSelectScreen screen;
	public final app.core.GameScreen game;

	public DifficultyListener(AiSelectScreen owner, app.core.GameScreen game) {
		super();
		screen = owner;
		this.game = game;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		int selected = screen.aiChooser.pageIndex;
		// Taps that leave the page unchanged do nothing, so no animation is queued for a pick that
		// is already shown.
		if (selected != screen.selectedIndex) {
			screen.selectedIndex = selected;
			screen.flavourLabel.setText(
				AiSelectScreen.aiNames[selected]
				+ "_FLAVOUR"
			);
			Picture portrait = screen.aiPortrait;
			// The chooser ignores touches while the portrait slides out and back in
			RunAction chooserOff = ActionPool.run(
				() -> screen.aiChooser.touchable = Actor.TOUCH_DISABLED
			);
			AlignedMoveToAction slideOut = screen.slideOut;
			// The image swap runs between the two slides, so it changes while the portrait is off
			// screen; selected is captured by the lambda when the tap is handled.
			RunAction portraitSwap = ActionPool.run(
				() -> screen.aiPortrait.setDrawable(
					new SpriteDrawable(
						new Image(
							game.getTexture(AiSelectScreen.aiIcons[selected])
						)
					)
				)
			);
			AlignedMoveToAction slideIn = screen.slideIn;
			RunAction chooserOn = ActionPool.run(
				() -> screen.aiChooser.touchable = Actor.TOUCH_ENABLED
			);
			ActionSequence sequence = (ActionSequence) ActionPool.action(ActionSequence.class);
			sequence.addAction(chooserOff);
			sequence.addAction(slideOut);
			sequence.addAction(portraitSwap);
			sequence.addAction(slideIn);
			sequence.addAction(chooserOn);
			portrait.addAction(sequence);
		}
	}
}
