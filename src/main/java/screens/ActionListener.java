package screens;

import app.core.LauncherPlatform;
import engine.Services;
import graphics.Color;
import scene.Actor;
import scene.InputEvent;
import ui.ClickListener;
import app.screens.DoneScreen;
import ui.settings.NotificationsPage;

public final class ActionListener extends ClickListener
{
	public final int action;
	public final Object owner;
	public final Object argument;
	
	public ActionListener(final Object owner, final Object argument, final int action)
	{
		this.action = action;
		this.owner = owner;
		this.argument = argument;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float eventX, final float eventY)
	{
		// The action decides the casts. 0 needs MainMenuScreen and String, 1 needs DoneScreen and
		// app.core.GameScreen, and any other value needs NotificationsPage and ScreenCallback. A mismatched
		// pair throws ClassCastException.
		switch (action)
		{
			case 0:
				((MainMenuScreen)owner).game.sounds.playClick();
				Services.net.openURI((String)argument);
				return;
			case 1:
				((app.core.GameScreen)argument).sounds.playClicks();
				((DoneScreen)owner).animateClose(true);
				return;
			default:
			{
				final Actor requestLabel = ((NotificationsPage)owner).requestLabel;
				final app.core.GameScreen game = ((ScreenNavCallback)argument).game;
				((LauncherPlatform)game.platform).requestNotificationPermission();
				game.preferences.putBoolean("requested_notifications", true);
				requestLabel.touchable = Actor.TOUCH_DISABLED;
				
				final Color tint = requestLabel.color;
				// Only a changes: it is halved, so 1.0 becomes 0.5. The other channels are
				// multiplied by 1.
				tint.r *= 1; tint.g *= 1; tint.b *= 1; tint.a *= 0.5f; tint.clamp();
				tint.set(tint);
				return;
			}
		}
	}
}
