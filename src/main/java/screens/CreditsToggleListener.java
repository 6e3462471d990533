package screens;

import scene.InputEvent;
import ui.ClickListener;

public final class CreditsToggleListener extends ClickListener
{
	public final MainMenuScreen screen;
	public final app.core.GameScreen game;
	
	public CreditsToggleListener(final app.core.GameScreen p_game, final MainMenuScreen p_screen)
	{
		screen = p_screen;
		game = p_game;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y)
	{
		// The sound plays before the toggle, and every event toggles once.
		game.sounds.playClicks();
		screen.toggleCredits();
	}
}
