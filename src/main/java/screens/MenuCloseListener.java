package screens;

import core.GameApp;

public final class MenuCloseListener extends S.e_2
{
	public final GameApp game;
	
	/**
	 * Plays a click on every menuStage event, with no further action.
	 */
	public MenuCloseListener(final GameApp p_game) {game = p_game;}
	
	@Override
	public final void l(final P.f_2 event, final float x, final float y) {game.audio.playClick();}
}
