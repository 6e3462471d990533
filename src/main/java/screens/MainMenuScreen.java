package screens;

import actions.AlignedMoveToAction;
import assets.AtlasRegionRef;
import core.GameApp;
import match.LocalMatch;
import tasks.StartupTask;
import tasks.SyncTask;
import view.Viewport;
import app.tutorial.ClippedGroup;
import app.tutorial.CreditsAvatar;
import widgets.CreditsFooter;
import app.tutorial.CreditsScreen;
import widgets.CreditsScrollPane;
import widgets.IconButton;
import widgets.LocalizedLabel;
import app.tutorial.OffsetActor;
import app.tutorial.PatronsPanel;

public final class MainMenuScreen extends GameScreen
{
	/**
	 * Passed with each credit row's target value, 1 or 0, every time the credits are toggled.
	 */
	public static final float TRANSITION_DURATION = 0.6f;
	
	/**
	 * This flag picks the title, the key handling in keyDown and which end of the slide resize and
	 * toggleCredits use: y 0 in credits, y -height on the menu.
	 */
	public boolean creditsMode = false;
	
	public final R.y_2 menuStage;
	public final CreditsScrollPane background;

	public final R.e_2 brandImage;
	public final IconButton discordButton;
	public final IconButton mailButton;
	public final IconButton redditButton;
	public final IconButton twitterButton;
	public final IconButton facebookButton;
	
	public final CreditsAvatar firstAvatar;
	public final CreditsAvatar secondAvatar;
	public final CreditsAvatar thirdAvatar;
	public final CreditsAvatar fourthAvatar;
	
	public final LocalizedLabel firstJob;
	public final LocalizedLabel secondJob;
	public final LocalizedLabel thirdJob;
	public final LocalizedLabel fourthJob;
	
	public final R.e_2 mouseIcon;
	public final OffsetActor mouseRow;
	public final R.e_2 sketchesIcon;
	public final OffsetActor sketchesRow;
	public final R.e_2 pianoIcon;
	public final OffsetActor pianoRow;
	public final R.e_2 swordIcon;
	public final OffsetActor swordRow;

	public final PatronsPanel patreon;
	public final CreditsScreen leftFeature;
	public final CreditsScreen rightFeature;
	public final LocalizedLabel dedication;
	
	public final S.m_2 contentStyle;
	public final IconButton settingsButton;
	public final AlignedMoveToAction transition;
	public final IconButton versusButton;
	
	/**
	 * Set only in resize, so render reads 0 until the first resize.
	 */
	public int halfWidth;
	
	public MainMenuScreen(final GameApp game)
	{
		super(game, true);
		
		// Every asset loaded here is unloaded in dispose. Names used in onLoaded and render must
		// match these paths.
		game.loadTexture("textures/stone.png");
		game.loadTexture("brand/jallaro.png");
		game.loadAtlas("mainmenu.atlas");
		game.loadAtlas("ui.atlas");
		game.loadAtlas("avatar/credits.atlas");
		
		BackgroundTasks.submit(new StartupTask(game));
		BackgroundTasks.submit(new SyncTask(game));

		menuStage = new R.y_2();
		final R.b_2 menuCell = stage.b0(menuStage);
		menuCell.q(); menuCell.c(); menuCell.f(); menuCell.i(R.F_2.b(1.0f, menuStage));
		stage.o0();
		
		final R.y_2 contentStage = new R.y_2();
		contentStage.a0 = 2;
		contentStage.W = R.F_2.c(0.0625f, stage);
		contentStage.J = true;
		contentStage.Y = R.F_2.c(0.125f, stage);
		contentStage.J = true;
		
		background = new CreditsScrollPane(contentStage);
		if (!background.q0)
		{
			background.q0 = true;
			background.z = true;
		}
		final R.b_2 backgroundCell = stage.b0(background);
		// If no value is set yet, 4 is used. Otherwise bit 4 is set and bit 2 cleared, so 3
		// becomes 5 and 6 becomes 4.
		final Integer align = backgroundCell.q;
		if (align == null) backgroundCell.q = 4;
		else backgroundCell.q = (align.intValue() | 4) & ~2;
		backgroundCell.c();
		backgroundCell.i(R.F_2.b(1.0f, background));
		menuStage.m(new MenuCloseListener(game));
		
		// This image and the buttons below are built with null and get their drawables in
		// onLoaded.
		brandImage = new R.e_2(null);
		discordButton = new IconButton(null);
		// Action 0 casts the owner to MainMenuScreen and the argument to String, so each link must
		// pass this screen and a text address.
		discordButton.m(new ActionListener(this, "https://discord.gg/example-studio", 0));
		mailButton = new IconButton(null);
		mailButton.m(new ActionListener(this, "http://bit.ly/ExampleSignup", 0));
		redditButton = new IconButton(null);
		redditButton.m(new ActionListener(this, "http://www.reddit.com/r/ExampleGame", 0));
		twitterButton = new IconButton(null);
		twitterButton.m(new ActionListener(this, "https://twitter.com/ExampleStudio", 0));
		facebookButton = new IconButton(null);
		facebookButton.m(new ActionListener(this, "https://www.facebook.com/ExampleStudio", 0));
		
		// Region names must exist in avatar/credits.atlas. Regions 4 and 5 of the same atlas are
		// used by the closing pictures.
		firstAvatar = new CreditsAvatar(game, "ALEX", new AtlasRegionRef("1", "avatar/credits.atlas", 7));
		secondAvatar = new CreditsAvatar(game, "SAM", new AtlasRegionRef("2", "avatar/credits.atlas", 7));
		thirdAvatar = new CreditsAvatar(game, "ROBIN", new AtlasRegionRef("3", "avatar/credits.atlas", 7));
		fourthAvatar = new CreditsAvatar(game, "CHRIS", new AtlasRegionRef("6", "avatar/credits.atlas", 7));
		firstJob = new LocalizedLabel(game, "ALEX_JOB", 0.05f, false);
		secondJob = new LocalizedLabel(game, "SAM_JOB", 0.05f, false);
		thirdJob = new LocalizedLabel(game, "ROBIN_JOB", 0.05f, false);
		fourthJob = new LocalizedLabel(game, "CHRIS_JOB", 0.05f, false);
		
		mouseIcon = new R.e_2(null);
		// Each row pairs a job label with its icon and goes on mainStage rather than contentStage.
		// resize sets its offsets.
		mouseRow = new OffsetActor(firstJob, mouseIcon, contentStage);
		mainStage.c.K(mouseRow);
		sketchesIcon = new R.e_2(null);
		sketchesRow = new OffsetActor(secondJob, sketchesIcon, contentStage);
		mainStage.c.K(sketchesRow);
		pianoIcon = new R.e_2(null);
		pianoRow = new OffsetActor(thirdJob, pianoIcon, contentStage);
		mainStage.c.K(pianoRow);
		swordIcon = new R.e_2(null);
		swordRow = new OffsetActor(fourthJob, swordIcon, contentStage);
		mainStage.c.K(swordRow);

		patreon = new PatronsPanel(game);
		leftFeature = new CreditsScreen(game, 1);
		rightFeature = new CreditsScreen(game, 0);
		dedication = new LocalizedLabel(game, "DEDICATION", new Object[0], 0.05f, 1, false);

		// Sets bit 2 and clears bit 4. From the value 2 set above, the result stays 2.
		contentStage.a0 = (contentStage.a0 | 2) & ~4;
		final R.b_2 brandCell = contentStage.b0(brandImage);
		brandCell.r(R.F_2.c(1.0f, stage));
		brandCell.i(R.F_2.c(0.25f, stage));
		brandCell.a(5);
		contentStage.o0().i(R.F_2.c(0.2f, stage));
		contentStage.b0(discordButton).r(R.F_2.c(0.2f, stage));
		contentStage.b0(mailButton).r(R.F_2.c(0.2f, stage));
		contentStage.b0(redditButton).r(R.F_2.c(0.2f, stage));
		contentStage.b0(twitterButton).r(R.F_2.c(0.2f, stage));
		contentStage.b0(facebookButton).r(R.F_2.c(0.2f, stage));
		contentStage.o0();
		
		final R.b_2 patreonCell = contentStage.b0(patreon);
		patreonCell.r(R.F_2.c(1.0f, stage));
		patreonCell.k = R.F_2.c(0.125f, stage);
		patreonCell.a(5);
		contentStage.o0().j();
		
		// After each avatar and label, the row calls alternate between j() and l(), starting with
		// j(). A new entry should keep the alternation going.
		R.b_2 cell = contentStage.b0(firstAvatar);
		cell.r(R.F_2.c(0.75f, stage));
		cell.i(R.F_2.c(0.1875f, stage));
		cell.k = R.F_2.c(0.125f, stage);
		cell.a(5);
		contentStage.o0().j();
		cell = contentStage.b0(firstJob);
		cell.r(R.F_2.c(0.75f, stage));
		cell.a(5);
		contentStage.o0().l();
		
		cell = contentStage.b0(secondAvatar);
		cell.r(R.F_2.c(0.75f, stage));
		cell.i(R.F_2.c(0.1875f, stage));
		cell.k = R.F_2.c(0.125f, stage);
		cell.a(5);
		contentStage.o0().l();
		cell = contentStage.b0(secondJob);
		cell.r(R.F_2.c(0.75f, stage));
		cell.a(5);
		contentStage.o0().j();
		
		cell = contentStage.b0(thirdAvatar);
		cell.r(R.F_2.c(0.75f, stage));
		cell.i(R.F_2.c(0.1875f, stage));
		cell.k = R.F_2.c(0.125f, stage);
		cell.a(5);
		contentStage.o0().j();
		cell = contentStage.b0(thirdJob);
		cell.r(R.F_2.c(0.75f, stage));
		cell.a(5);
		contentStage.o0().l();
		
		cell = contentStage.b0(fourthAvatar);
		cell.r(R.F_2.c(0.75f, stage));
		cell.i(R.F_2.c(0.1875f, stage));
		cell.k = R.F_2.c(0.125f, stage);
		cell.a(5);
		contentStage.o0().l();
		cell = contentStage.b0(fourthJob);
		cell.r(R.F_2.c(0.75f, stage));
		cell.a(5);
		contentStage.o0().j();
		
		cell = contentStage.b0(leftFeature);
		cell.r(R.F_2.c(0.75f, stage));
		cell.k = R.F_2.c(0.125f, stage);
		cell.a(5);
		contentStage.o0().l();
		cell = contentStage.b0(rightFeature);
		cell.r(R.F_2.c(0.75f, stage));
		cell.k = R.F_2.c(0.125f, stage);
		cell.a(5);
		contentStage.o0();
		
		cell = contentStage.b0(dedication);
		cell.r(R.F_2.c(1.0f, stage));
		cell.a(5);
		contentStage.o0();
		
		// defaults for the closing row of pictures
		final R.b_2 defaults = contentStage.G;
		defaults.t = 1;
		defaults.i(R.F_2.c(0.2f, contentStage));
		defaults.r(R.F_2.c(0.2f, contentStage));
		// The null entry comes first in the closing row, before the two pictures with the footer
		// between them.
		contentStage.b0(null);
		contentStage.b0(new ClippedGroup
		(
			game,
			true,
			new AtlasRegionRef("4", "avatar/credits.atlas", 7),
			true
		));
		contentStage.b0(new CreditsFooter(game));
		contentStage.b0(new ClippedGroup
		(
			game,
			true,
			new AtlasRegionRef("5", "avatar/credits.atlas", 7),
			true
		));

		contentStyle = new S.m_2();
		// contentStyle is shared with this button. toggleCredits swaps its region between "up" and
		// "jallaro", so the icon follows the mode.
		versusButton = new IconButton(contentStyle);
		transition = new AlignedMoveToAction(1.0f);
		versusButton.m(new CreditsToggleListener(game, this));
		hudStage.c.K(versusButton);
		
		settingsButton = new IconButton(null);
		settingsButton.m(new ScreenSwitchListener(game));
		hudStage.c.K(settingsButton);

		stage.H(Integer.MAX_VALUE);
	}

	@Override
	public final void dispose()
	{
		super.dispose();
		
		firstJob.dispose();
		secondJob.dispose();
		thirdJob.dispose();
		fourthJob.dispose();
		rightFeature.bodyLabel.dispose();
		patreon.bodyLabel.dispose();
		leftFeature.bodyLabel.dispose();
		dedication.dispose();
		
		game.unloadTexture("textures/stone.png");
		game.unloadTexture("brand/jallaro.png");
		game.unloadAtlas("ui.atlas");
		game.unloadAtlas("mainmenu.atlas");
		game.unloadAtlas("avatar/credits.atlas");
	}
	
	@Override
	public final void render(final y.l_2 batch)
	{
		final GameApp game = this.game;
		// Music is started only when another track is current, so calling this every frame does
		// not restart the track.
		if (!"menu.mp3".equals(game.audio.currentMusic)) game.audio.playMusic("menu.mp3");
		
		this.drawBackground(batch, game.texture("textures/stone.png"), halfWidth);
		
		super.render(batch); 
	}

	@Override
	public final void onLoaded()
	{		
		super.onLoaded();

		final R.y_2 menu = menuStage;
		final T.A_2 scaling = T.A_2.b;
		P.b_2 button;
		
		// Region names here must exist in mainmenu.atlas, which the constructor loads.
		button = new R.e_2(new S.m_2(game.region("mainmenu.atlas", "solo")), scaling);
		button.m(new S.e_2()
		{
			@Override
			public final void l(final P.f_2 event, final float x, final float y1) {game.setScreen(new SoloScreen(game));}
		});
		menu.b0(button).g();
		
		button = new R.e_2(new S.m_2(game.region("mainmenu.atlas", "versus")), scaling);
		button.m(new S.e_2()
		{
			@Override
			public final void l(final P.f_2 event, final float x, final float y1)
			{
				// The event is logged before the screen switch.
				game.analytics.logEvent("startLocalGame", null);
				game.setScreen(new MatchScreen(game, new LocalMatch(game)));
			}
		});
		menu.b0(button).g();
			
		menu.o0();
			
		button = new R.e_2(new S.m_2(game.region("mainmenu.atlas", "tutorial")), scaling);
		button.m(new S.e_2()
		{
			@Override
			public final void l(final P.f_2 event, final float x, final float y1)
			{
				game.analytics.logEvent("startTutorial", null);
				game.setScreen(new TutorialScreen(game));
			}
		});
		menu.b0(button).g();
	    	
		button = new R.e_2(new S.m_2(game.region("mainmenu.atlas", "online")), scaling);
		button.m(new S.e_2()
		{
			@Override
			public final void l(final P.f_2 event, final float x, final float y1) {game.setScreen(new OnlineScreen(game));}
		});
		menu.b0(button).g();
		
		// Starts on "jallaro" to match creditsMode being false. toggleCredits changes it later.
		contentStyle.c(game.region("mainmenu.atlas", "jallaro"));
		 
		settingsButton.M(new S.m_2(game.region("mainmenu.atlas", "settings")));
		brandImage.M(new S.m_2(new y.B_2(game.texture("brand/jallaro.png"))));

		discordButton.M(new S.m_2(game.region("mainmenu.atlas", "discord")));
		mailButton.M(new S.m_2(game.region("mainmenu.atlas", "mail")));
		redditButton.M(new S.m_2(game.region("mainmenu.atlas", "reddit")));
		twitterButton.M(new S.m_2(game.region("mainmenu.atlas", "twitter")));
		facebookButton.M(new S.m_2(game.region("mainmenu.atlas", "facebook")));
		
		mouseIcon.M(new S.m_2(game.region("mainmenu.atlas", "mouse")));
		sketchesIcon.M(new S.m_2(game.region("mainmenu.atlas", "sketches")));
		pianoIcon.M(new S.m_2(game.region("mainmenu.atlas", "piano")));
		swordIcon.M(new S.m_2(game.region("mainmenu.atlas", "sword")));

		firstAvatar.refresh();
		secondAvatar.refresh();
		thirdAvatar.refresh();
		fourthAvatar.refresh();
		
		firstJob.refresh();
		secondJob.refresh();
		thirdJob.refresh();
		fourthJob.refresh();

		rightFeature.titleLabel.refresh();
		rightFeature.bodyLabel.refresh();
		patreon.titleLabel.refresh();
		patreon.bodyLabel.refresh();
		patreon.patreonButton.M(new S.m_2(patreon.game.region("mainmenu.atlas", "patreon")));

		leftFeature.titleLabel.refresh();
		leftFeature.bodyLabel.refresh();
		dedication.refresh();
	}
	
	@Override
	public final String getTitle() {return game.strings.get(creditsMode ? "THANKS" : "MAIN_MENU");}
	
	@Override
	public final void resize(final int p_width, final int p_height)
	{
		super.resize(p_width, p_height);
		
		halfWidth = width / 2;
		
		final Viewport viewport = this.viewport;
		final R.y_2 table = stage;
		table.D(viewport.width, viewport.height * 2);
		// Gets half of the hidden height. A height of 1000 with visibleHeight 800 gives 100.
		table.m0((viewport.height - viewport.visibleHeight) / 2f);
		menuStage.D(viewport.width, viewport.visibleHeight);

		background.D(viewport.width, viewport.height);
		versusButton.D(padding, padding); versusButton.B(margin, frameSize);
		settingsButton.D(padding, padding); settingsButton.B(p_width - (margin + padding), frameSize);
		
		// When table.e.b is positive, the table is not moved. Only the transition's ends are
		// rebuilt for the new height, with the same values toggleCredits uses. x stays at table.i
		// and only y moves.
		if (table.e.b > 0)
		{
			final AlignedMoveToAction transition = this.transition;
			if (creditsMode)
			{
				final float screenY = table.i;
				final float d = -viewport.height;
				transition.startX = screenY;
				transition.startY = d;
				transition.endX = screenY;
				transition.endY = 0;
			}
			else 
			{
				final float screenY = transition.startX = table.i;
				transition.startY = 0;
				final float d = -viewport.height;
				transition.endX = screenY;
				transition.endY = d;
			}
		}		
		else if (!creditsMode) table.G(-viewport.height); 
		else table.G(0);
		
		firstAvatar.applyStyle(tintColor);
		secondAvatar.applyStyle(tintColor);
		thirdAvatar.applyStyle(tintColor);
		fourthAvatar.applyStyle(shadeColor);
	 
		firstJob.applyStyle(shadeColor);
		secondJob.applyStyle(shadeColor);
		thirdJob.applyStyle(shadeColor);
		fourthJob.applyStyle(shadeColor);
		
		rightFeature.titleLabel.applyStyle(tintColor);
		rightFeature.bodyLabel.applyStyle(shadeColor);
		patreon.titleLabel.applyStyle(tintColor);
		patreon.bodyLabel.applyStyle(shadeColor);
		leftFeature.titleLabel.applyStyle(tintColor);
		leftFeature.bodyLabel.applyStyle(shadeColor);
		dedication.applyStyle(shadeColor);
		
		// In mode 3 the icons take 75% of the width, otherwise half. A width of 800 gives 600 or
		// 400.
		final int iconSize = viewport.mode == 3 ? (int)(viewport.width * 0.75f) : viewport.width / 2;
		mouseIcon.D(iconSize,iconSize);
		sketchesIcon.D(iconSize,iconSize);
		pianoIcon.D(iconSize,iconSize);
		swordIcon.D(iconSize,iconSize);

		// Odd rows sit at 70% of the width and even rows are pulled left by 75% of the icon size.
		// With a width of 800 outside mode 3: offsets 560, -300, 560, -300 and y offsets 0, -80,
		// -100, -80.
		final int availableWidth = (int)(viewport.width * 0.7f);
		mouseRow.offsetX = availableWidth; mouseRow.offsetY = 0;
		sketchesRow.offsetX = (int)(iconSize * -0.75f); sketchesRow.offsetY = -iconSize / 5;
		pianoRow.offsetX = availableWidth; pianoRow.offsetY = -iconSize / 4;
		swordRow.offsetX = (int)(iconSize * -0.75f); swordRow.offsetY = -iconSize / 5;
	}

	@Override
	public final boolean keyDown(final int keyCode)
	{
		// In credits mode, every key is consumed here and super.keyDown is skipped. Only back and
		// escape do anything, and only while stage.e.b is not positive.
		if (creditsMode && stage.e.b <= 0)
		{
			switch (keyCode)
			{
			case 4:   // back
			case 111: // escape
				toggleCredits();
				return true;
			}
			
			return false;
		}
		
		return super.keyDown(keyCode);
	}

	@Override
	public final void applyViewport()
	{
		final Viewport viewport = this.viewport;
		viewport.update(
			width, height,
			screenX, screenY,
			true, true
		);
	}	
	
	public final void toggleCredits()
	{
		final AlignedMoveToAction transition = this.transition; 
		// The single transition object is reused for every toggle, so it is reset before its
		// fields are rewritten.
		transition.reset();
		
		final boolean wasCredits = creditsMode;
		// The flag flips before the slide starts. The Runnable below therefore sees the new mode.
		creditsMode = !wasCredits;
		// Both are set to 2 for the length of the slide and put back to 1 by the Runnable.
		versusButton.f = 2;
		stage.f = 2;
		
		final Viewport viewport = this.viewport;
		final OffsetActor mouseRow = this.mouseRow, sketchesRow = this.sketchesRow, pianoRow = this.pianoRow, swordRow = this.swordRow;
		// slide the menu away and fade the credit icons in, or the other way round
		if (!wasCredits)
		{
			transition.interpolation = M.f_2.b;
			final float screenY = stage.i;
			final float d = -viewport.height;
			transition.startX = screenY;
			transition.startY = d;
			transition.endX = screenY;
			transition.endY = 0;
							
			mouseRow.k(e1.b_2.c(1.0f, TRANSITION_DURATION)); 
			sketchesRow.k(e1.b_2.c(1.0f, TRANSITION_DURATION)); 
			pianoRow.k(e1.b_2.c(1.0f, TRANSITION_DURATION));
			swordRow.k(e1.b_2.c(1.0f, TRANSITION_DURATION));
		}
		else 
		{
			transition.interpolation = M.f_2.b;
			final float screenY = transition.startX = stage.i;
			transition.startY = 0;
			final float d = -viewport.height;
			transition.endX = screenY;
			transition.endY = d;
							
			mouseRow.k(e1.b_2.c(0.0f, TRANSITION_DURATION));
			sketchesRow.k(e1.b_2.c(0.0f, TRANSITION_DURATION));
			pianoRow.k(e1.b_2.c(0.0f, TRANSITION_DURATION));
			swordRow.k(e1.b_2.c(0.0f, TRANSITION_DURATION));
		}
					
		stage.k
		(
			e1.b_2.l
			(
				transition,
				e1.b_2.k
				(
					new Runnable()
					{
						@Override
						public final void run()
						{
							// Setting these back to 1 must match the values used when the toggle
							// started.
							versusButton.f = 1;
							stage.f = 1;
							if (creditsMode)
							{
								mainStage.P(background);
								contentStyle.c(game.region("mainmenu.atlas", "up"));
							}
							else
							{
								mainStage.P(null);
								// Leaving credits rebuilds Q from zeros and background.U.
								final CreditsScrollPane background = MainMenuScreen.this.background; background.Q = M.g_2.a(0.0f, 0.0f, background.U);
								contentStyle.c(game.region("mainmenu.atlas", "jallaro"));
							} 
						}
					}
				)
			)
		);
	}
}
