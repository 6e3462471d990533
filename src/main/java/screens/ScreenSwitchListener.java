/*
 * On each click, plays the click sound, then changes the game's state to a new SettingsScreen
 * built from the same game object.
 */
package screens;

import scene.InputEvent;
import ui.ClickListener;

public final class ScreenSwitchListener extends ClickListener
{
	public final app.core.GameScreen game;
		
	public ScreenSwitchListener(final app.core.GameScreen game) {this.game = game;}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y)
	{
		game.sounds.playClick();
		game.changeState(new SettingsScreen(game));
	}
}
