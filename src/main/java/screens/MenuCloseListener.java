/*
 * Plays the click sound through game.sounds on each click; MainMenuScreen attaches it to its whole
 * menu stage.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class MenuCloseListener extends ClickListener
{
	public final GameScreen game;
	
	public MenuCloseListener(final GameScreen game) {this.game = game;}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y) {game.sounds.playClick();}
}
