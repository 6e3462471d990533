package screens;

import core.GameApp;

public final class ScreenSwitchListener extends S.e_2
{
	public final GameApp game;
		
	public ScreenSwitchListener(final GameApp p_game) {game = p_game;}
	
	@Override
	public final void l(final P.f_2 event, final float x, final float y)
	{
		final GameApp game = this.game;
		// A click plays first, then a new settings screen replaces this one.
		game.audio.playClick();
		game.setScreen(new SettingsScreen(game));
	}
}
