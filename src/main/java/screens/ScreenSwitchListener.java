package screens;

import scene.InputEvent;
import ui.ClickListener;

public final class ScreenSwitchListener extends ClickListener
{
	public final app.core.GameScreen game;
		
	public ScreenSwitchListener(final app.core.GameScreen p_game) {game = p_game;}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y)
	{
		final app.core.GameScreen game = this.game;
		// A click plays first, then a new settings screen replaces this one.
		game.sounds.playClick();
		game.changeState(new SettingsScreen(game));
	}
}
