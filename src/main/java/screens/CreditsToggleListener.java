package screens;

import core.GameApp;

public final class CreditsToggleListener extends S.e_2
{
	public final MainMenuScreen screen;
	public final GameApp game;
	
	public CreditsToggleListener(final GameApp p_game, final MainMenuScreen p_screen)
	{
		screen = p_screen;
		game = p_game;
	}
	
	@Override
	public final void l(final P.f_2 event, final float x, final float y)
	{
		// The sound plays before the toggle, and every event toggles once.
		game.audio.playSelect();
		screen.toggleCredits();
	}
}
