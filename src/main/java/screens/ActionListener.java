package screens;

import core.GameApp;
import core.Platform;
import app.screens.DoneScreen;
import ui.settings.NotificationsPage;

public final class ActionListener extends S.e_2
{
	public final int action;
	public final Object owner;
	public final Object argument;
	
	public ActionListener(final Object owner, final Object p_argument, final int p_action)
	{
		this.action = p_action;
		this.owner = owner;
		argument = p_argument;
	}
	
	@Override
	public final void l(final P.f_2 event, final float eventX, final float eventY)
	{
		// The action decides the casts. 0 needs MainMenuScreen and String, 1 needs DoneScreen and
		// GameApp, and any other value needs NotificationsPage and ScreenCallback. A mismatched
		// pair throws ClassCastException.
		switch (action)
		{
			case 0:
				((MainMenuScreen)owner).game.audio.playClick();
				y.i_2.f.j((String)argument);
				return;
			case 1:
				((GameApp)argument).audio.playSelect();
				((DoneScreen)owner).close(true);
				return;
			default:
			{
				final P.b_2 layout = ((NotificationsPage)owner).requestButton;
				final GameApp game = ((ScreenCallback)argument).game;
				((Platform)game.platform).requestNotifications();
				game.prefs.putBoolean("requested_notifications", true);
				layout.f = 2;
				
				final x.a_2 tint = layout.r;
				// Only d changes: it is halved, so 1.0 becomes 0.5. The other channels are
				// multiplied by 1.
				tint.a *= 1; tint.b *= 1; tint.c *= 1; tint.d *= 0.5f; tint.b();
				tint.e(tint);
				return;
			}
		}
	}
}
