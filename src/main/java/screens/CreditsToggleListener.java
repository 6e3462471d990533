/*
 * Handles clicks on the credits button: each click plays the click sounds through the game object,
 * then makes the main menu screen toggle its credits view.
 */
package screens;

import scene.InputEvent;
import ui.ClickListener;

public final class CreditsToggleListener extends ClickListener
{
	public final MainMenuScreen screen;
	public final app.core.GameScreen game;
	
	public CreditsToggleListener(final app.core.GameScreen game, final MainMenuScreen screen)
	{
		this.screen = screen;
		this.game = game;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y)
	{
		game.sounds.playClicks();
		screen.toggleCredits();
	}
}
