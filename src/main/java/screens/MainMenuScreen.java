/*
 * Builds the main menu and a scrollable credits page inside one table, boardGroup, which is two
 * viewports tall, and slides that table to show one half or the other. The constructor loads the
 * assets, submits the startup and sync tasks and lays out both halves with empty drawables. onShow
 * adds the four mode buttons and fills in those drawables, so the widgets have no images until it
 * runs. onResize sizes everything from the viewport and places boardGroup by creditsMode.
 * toggleCredits flips creditsMode, blocks touch and runs the one shared transition; a runnable
 * after the slide restores touch, scroll focus and the credits icon.
 */
package screens;

import actions.AlignedMoveToAction;
import avatar.AvatarSkin;
import app.layout.Picture;
import app.game.LocalGameController;
import tasks.StartupTask;
import tasks.SyncTask;
import app.tutorial.ClippedGroup;
import app.tutorial.CreditsAvatar;
import app.tutorial.NameBanner;
import app.tutorial.CreditsScreen;
import app.tutorial.PlayerAvatar;
import app.tutorial.BaseWidget;
import app.tutorial.SpeechBubble;
import app.tutorial.OffsetActor;
import app.tutorial.PatronsPanel;
import app.motion.ActionPool;
import app.render.Image;
import engine.Batch;
import layout.LayoutCell;
import layout.SizeFactory;
import com.badlogic.gdx.math.MathUtils;
import scene.Actor;
import scene.InputEvent;
import ui.ClickListener;
import ui.Scene;
import ui.widgets.SpriteDrawable;
import util.Easing;
import utils.Scaling;

public final class MainMenuScreen extends GameScreen
{
	/**
	 * Duration passed to each icon row's alpha fade in toggleCredits; the board's own slide uses
	 * the transition object instead.
	 */
	public static final float TRANSITION_DURATION = 0.6f;
	
	/**
	 * This flag picks the title, the key handling in onKeyDown and which end of the slide resize and
	 * toggleCredits use: y 0 in credits, y -height on the menu.
	 */
	public boolean creditsMode = false;
	
	/**
	 * Top row of boardGroup, which gets the mode buttons from onShow in a two by two grid;
	 * onResize sizes it to the viewport's visible height.
	 */
	public final Scene menuStage;
	/**
	 * Clipping group around the credits content; it takes scroll focus while credits show, and its
	 * amountY is reset on leaving.
	 */
	public final ClippedGroup background;

	public final Picture brandImage;
	public final BaseWidget discordButton;
	public final BaseWidget mailButton;
	public final BaseWidget redditButton;
	public final BaseWidget twitterButton;
	public final BaseWidget facebookButton;
	
	public final NameBanner firstAvatar;
	public final NameBanner secondAvatar;
	public final NameBanner thirdAvatar;
	public final NameBanner fourthAvatar;
	
	public final SpeechBubble firstJob;
	public final SpeechBubble secondJob;
	public final SpeechBubble thirdJob;
	public final SpeechBubble fourthJob;
	
	/**
	 * Each OffsetActor pairs one job bubble with its icon; the icon gets its drawable in onShow
	 * and its size in onResize, and toggleCredits fades the whole row in or out.
	 */
	public final Picture mouseIcon;
	public final OffsetActor mouseRow;
	public final Picture sketchesIcon;
	public final OffsetActor sketchesRow;
	public final Picture pianoIcon;
	public final OffsetActor pianoRow;
	public final Picture swordIcon;
	public final OffsetActor swordRow;

	public final PatronsPanel patreon;
	public final CreditsScreen leftFeature;
	public final CreditsScreen rightFeature;
	public final SpeechBubble dedication;
	
	public final SpriteDrawable contentStyle;
	public final BaseWidget settingsButton;
	/**
	 * One action object reused by each slide; toggleCredits rewrites its ends, and onResize
	 * patches them if the size changes mid-slide.
	 */
	public final AlignedMoveToAction transition;
	public final BaseWidget creditsButton;
	
	/**
	 * Half the last resize width, rounded down by integer division (801 gives 400); render passes
	 * it to drawTiles, and it is 0 before the first resize.
	 */
	public int halfWidth;
	
	public MainMenuScreen(final app.core.GameScreen game)
	{
		super(game, true);
		
		// Every asset loaded here is unloaded in dispose. Names used in onShow and render must
		// match these paths.
		game.loadTexture("textures/stone.png");
		game.loadTexture("brand/jallaro.png");
		game.loadAtlas("mainmenu.atlas");
		game.loadAtlas("ui.atlas");
		game.loadAtlas("avatar/credits.atlas");
		
		// Both tasks are submitted before any widget exists and receive only the game object.
		BackgroundTasks.submit(new StartupTask(game));
		BackgroundTasks.submit(new SyncTask(game));

		// menuStage fills boardGroup's first row at full width; its cell height follows the
		// stage's own height, which onResize sets.
		menuStage = new Scene();
		final LayoutCell menuCell = boardGroup.add(menuStage);
		menuCell.uniformX(); menuCell.expandX(); menuCell.fillX(); menuCell.height(SizeFactory.percentHeight(1.0f, menuStage));
		boardGroup.row();
		
		// contentStage holds the whole credits page; its top and bottom padding are 0.0625 and
		// 0.125 of boardGroup, and each change is followed by marking the layout dirty so it is
		// picked up.
		final Scene contentStage = new Scene();
		contentStage.align = 2;
		contentStage.padTop = SizeFactory.percent(0.0625f, boardGroup);
		contentStage.layoutDirty = true;
		contentStage.padBottom = SizeFactory.percent(0.125f, boardGroup);
		contentStage.layoutDirty = true;
		
		background = new ClippedGroup(contentStage);
		// The layout is marked dirty only when disableX actually changes.
		if (!background.disableX)
		{
			background.disableX = true;
			background.layoutDirty = true;
		}
		final LayoutCell backgroundCell = boardGroup.add(background);
		// Sets alignment flag 4 and clears flag 2 on the background cell, or sets plain 4 when it
		// had none; for example 10 becomes (10|4)&~2 = 12.
		final Integer align = backgroundCell.align;
		if (align == null) backgroundCell.align = 4;
		else backgroundCell.align = (align.intValue() | 4) & ~2;
		backgroundCell.expandX();
		backgroundCell.height(SizeFactory.percentHeight(1.0f, background));
		menuStage.addListener(new MenuCloseListener(game));
		
		// This image and the buttons below are built with null and get their drawables in
		// onShow.
		brandImage = new Picture(null);
		discordButton = new BaseWidget(null);
		// Action 0 makes ActionListener cast this screen to MainMenuScreen and the argument to
		// String, play the click and open that address.
		discordButton.addListener(new ActionListener(this, "https://discord.gg/example-studio", 0));
		mailButton = new BaseWidget(null);
		mailButton.addListener(new ActionListener(this, "http://bit.ly/ExampleSignup", 0));
		redditButton = new BaseWidget(null);
		redditButton.addListener(new ActionListener(this, "http://www.reddit.com/r/ExampleGame", 0));
		twitterButton = new BaseWidget(null);
		twitterButton.addListener(new ActionListener(this, "https://twitter.com/ExampleStudio", 0));
		facebookButton = new BaseWidget(null);
		facebookButton.addListener(new ActionListener(this, "https://www.facebook.com/ExampleStudio", 0));
		
		// The banners take skins from avatar/credits.atlas; onShow rebuilds their labels and
		// onResize gives them the header font.
		firstAvatar = new NameBanner(game, "ALEX", new AvatarSkin("1", "avatar/credits.atlas", 7));
		secondAvatar = new NameBanner(game, "SAM", new AvatarSkin("2", "avatar/credits.atlas", 7));
		thirdAvatar = new NameBanner(game, "ROBIN", new AvatarSkin("3", "avatar/credits.atlas", 7));
		fourthAvatar = new NameBanner(game, "CHRIS", new AvatarSkin("6", "avatar/credits.atlas", 7));
		// Each bubble is built from a string key; onShow refreshes it, onResize gives it the
		// footer font and dispose unloads its bubble texture.
		firstJob = new SpeechBubble(game, "ALEX_JOB", 0.05f, false);
		secondJob = new SpeechBubble(game, "SAM_JOB", 0.05f, false);
		thirdJob = new SpeechBubble(game, "ROBIN_JOB", 0.05f, false);
		fourthJob = new SpeechBubble(game, "CHRIS_JOB", 0.05f, false);
		
		mouseIcon = new Picture(null);
		// Each row pairs a job label with its icon and goes on boardStage rather than contentStage.
		// resize sets its offsets.
		mouseRow = new OffsetActor(firstJob, mouseIcon, contentStage);
		boardStage.root.addActor(mouseRow);
		sketchesIcon = new Picture(null);
		sketchesRow = new OffsetActor(secondJob, sketchesIcon, contentStage);
		boardStage.root.addActor(sketchesRow);
		pianoIcon = new Picture(null);
		pianoRow = new OffsetActor(thirdJob, pianoIcon, contentStage);
		boardStage.root.addActor(pianoRow);
		swordIcon = new Picture(null);
		swordRow = new OffsetActor(fourthJob, swordIcon, contentStage);
		boardStage.root.addActor(swordRow);

		// These three panels go through the same refresh, font and texture-unloading passes as the
		// job bubbles.
		patreon = new PatronsPanel(game);
		leftFeature = new CreditsScreen(game, 1);
		rightFeature = new CreditsScreen(game, 0);
		dedication = new SpeechBubble(game, "DEDICATION", new Object[0], 0.05f, 1, false);

		contentStage.align = (contentStage.align | 2) & ~4;
		// The brand image spans all five columns of the button row below, at full boardGroup width
		// and 0.25 of it in height.
		final LayoutCell brandCell = contentStage.add(brandImage);
		brandCell.width(SizeFactory.percent(1.0f, boardGroup));
		brandCell.height(SizeFactory.percent(0.25f, boardGroup));
		brandCell.colspan(5);
		// Five buttons at 0.2 of boardGroup each add up to one full width, 5 × 0.2 = 1.0, which is
		// why the full-width cells use colspan 5.
		contentStage.row().height(SizeFactory.percent(0.2f, boardGroup));
		contentStage.add(discordButton).width(SizeFactory.percent(0.2f, boardGroup));
		contentStage.add(mailButton).width(SizeFactory.percent(0.2f, boardGroup));
		contentStage.add(redditButton).width(SizeFactory.percent(0.2f, boardGroup));
		contentStage.add(twitterButton).width(SizeFactory.percent(0.2f, boardGroup));
		contentStage.add(facebookButton).width(SizeFactory.percent(0.2f, boardGroup));
		contentStage.row();
		
		// The patron panel spans the same five columns at full width, with 0.125 of boardGroup as
		// padding above.
		final LayoutCell patreonCell = contentStage.add(patreon);
		patreonCell.width(SizeFactory.percent(1.0f, boardGroup));
		patreonCell.padTop = SizeFactory.percent(0.125f, boardGroup);
		patreonCell.colspan(5);
		contentStage.row().left();
		
		// After each avatar and label, the row calls alternate between left() and right(), starting with
		// left(). A new entry should keep the alternation going.
		LayoutCell cell = contentStage.add(firstAvatar);
		// Avatar cells are 0.75 of boardGroup wide and 0.1875 tall with 0.125 padding above; job
		// cells below set only a width.
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.height(SizeFactory.percent(0.1875f, boardGroup));
		cell.padTop = SizeFactory.percent(0.125f, boardGroup);
		cell.colspan(5);
		contentStage.row().left();
		cell = contentStage.add(firstJob);
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.colspan(5);
		contentStage.row().right();
		
		cell = contentStage.add(secondAvatar);
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.height(SizeFactory.percent(0.1875f, boardGroup));
		cell.padTop = SizeFactory.percent(0.125f, boardGroup);
		cell.colspan(5);
		contentStage.row().right();
		cell = contentStage.add(secondJob);
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.colspan(5);
		contentStage.row().left();
		
		cell = contentStage.add(thirdAvatar);
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.height(SizeFactory.percent(0.1875f, boardGroup));
		cell.padTop = SizeFactory.percent(0.125f, boardGroup);
		cell.colspan(5);
		contentStage.row().left();
		cell = contentStage.add(thirdJob);
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.colspan(5);
		contentStage.row().right();
		
		cell = contentStage.add(fourthAvatar);
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.height(SizeFactory.percent(0.1875f, boardGroup));
		cell.padTop = SizeFactory.percent(0.125f, boardGroup);
		cell.colspan(5);
		contentStage.row().right();
		cell = contentStage.add(fourthJob);
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.colspan(5);
		contentStage.row().left();
		
		// After the fourth job, leftFeature follows a left() row, rightFeature a right() row, and
		// the dedication row takes no side.
		cell = contentStage.add(leftFeature);
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.padTop = SizeFactory.percent(0.125f, boardGroup);
		cell.colspan(5);
		contentStage.row().right();
		cell = contentStage.add(rightFeature);
		cell.width(SizeFactory.percent(0.75f, boardGroup));
		cell.padTop = SizeFactory.percent(0.125f, boardGroup);
		cell.colspan(5);
		contentStage.row();
		
		cell = contentStage.add(dedication);
		cell.width(SizeFactory.percent(1.0f, boardGroup));
		cell.colspan(5);
		contentStage.row();
		
		// defaults for the closing row of pictures
		final LayoutCell defaults = contentStage.cellDefaults;
		// The four cells of the final row, the null one first, each take one column and 0.2 of
		// contentStage in width and height, so together they span 0.8 of it.
		defaults.colspan = 1;
		defaults.height(SizeFactory.percent(0.2f, contentStage));
		defaults.width(SizeFactory.percent(0.2f, contentStage));
		contentStage.add(null);
		contentStage.add(new PlayerAvatar
		(
			game,
			true,
			new AvatarSkin("4", "avatar/credits.atlas", 7),
			true
		));
		contentStage.add(new CreditsAvatar(game));
		contentStage.add(new PlayerAvatar
		(
			game,
			true,
			new AvatarSkin("5", "avatar/credits.atlas", 7),
			true
		));

		contentStyle = new SpriteDrawable();
		// contentStyle is shared with this button. toggleCredits swaps its region between "up" and
		// "jallaro", so the icon follows the mode.
		creditsButton = new BaseWidget(contentStyle);
		transition = new AlignedMoveToAction(1.0f);
		creditsButton.addListener(new CreditsToggleListener(game, this));
		// The credits button sits on backdropStage, outside boardGroup, so it stays put while the
		// board slides.
		backdropStage.root.addActor(creditsButton);
		
		// Also on backdropStage; onResize places it at the opposite edge from creditsButton, and a
		// click opens SettingsScreen.
		settingsButton = new BaseWidget(null);
		settingsButton.addListener(new ScreenSwitchListener(game));
		backdropStage.root.addActor(settingsButton);

		boardGroup.setZIndex(Integer.MAX_VALUE);
	}

	@Override
	public final void dispose()
	{
		super.dispose();
		
		// Each of the eight bubble widgets releases its own texture before the shared textures and
		// atlases are unloaded.
		firstJob.unloadBubbleTexture();
		secondJob.unloadBubbleTexture();
		thirdJob.unloadBubbleTexture();
		fourthJob.unloadBubbleTexture();
		rightFeature.namesBox.unloadBubbleTexture();
		patreon.patronsBox.unloadBubbleTexture();
		leftFeature.namesBox.unloadBubbleTexture();
		dedication.unloadBubbleTexture();
		
		game.unloadTexture("textures/stone.png");
		game.unloadTexture("brand/jallaro.png");
		game.unloadAtlas("ui.atlas");
		game.unloadAtlas("mainmenu.atlas");
		game.unloadAtlas("avatar/credits.atlas");
	}
	
	@Override
	public final void render(final Batch batch)
	{
		// Runs every frame; playMusic is called only when the current track is not menu.mp3, so a
		// track that is already playing is left alone.
		if (!"menu.mp3".equals(game.sounds.currentMusic)) game.sounds.playMusic("menu.mp3");
		
		// The stone tiles are drawn before super.render, so the screen's own content is drawn over
		// them.
		this.drawTiles(batch, game.getTexture("textures/stone.png"), halfWidth);
		
		super.render(batch); 
	}

	@Override
	public final void onShow()
	{		
		super.onShow();

		// All four mode buttons use fit scaling; the row break after the second one makes a two by
		// two grid.
		final Scaling scaling = Scaling.fit;
		Actor button;
		
		button = new Picture(new SpriteDrawable(game.findFrame("mainmenu.atlas", "solo")), scaling);
		button.addListener(new ClickListener()
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y) {game.changeState(new AiSelectScreen(game));}
		});
		menuStage.add(button).fillY();
		
		button = new Picture(new SpriteDrawable(game.findFrame("mainmenu.atlas", "versus")), scaling);
		button.addListener(new ClickListener()
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y)
			{
				// The versus choice logs startLocalGame through onlineSession, then switches to a
				// game screen driven by a local controller.
				game.onlineSession.logEvent("startLocalGame", null);
				game.changeState(new GameScreen2(game, new LocalGameController(game)));
			}
		});
		menuStage.add(button).fillY();
			
		menuStage.row();
			
		button = new Picture(new SpriteDrawable(game.findFrame("mainmenu.atlas", "tutorial")), scaling);
		button.addListener(new ClickListener()
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y)
			{
				game.onlineSession.logEvent("startTutorial", null);
				game.changeState(new TutorialScreen(game));
			}
		});
		menuStage.add(button).fillY();
	    	
		button = new Picture(new SpriteDrawable(game.findFrame("mainmenu.atlas", "online")), scaling);
		button.addListener(new ClickListener()
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y) {game.changeState(new LobbyScreen(game));}
		});
		menuStage.add(button).fillY();
		
		// Starts on "jallaro" to match creditsMode being false. toggleCredits changes it later.
		contentStyle.setRegion(game.findFrame("mainmenu.atlas", "jallaro"));
		 
		// The settings and brand images get drawables only here, so they show nothing before the
		// first onShow.
		settingsButton.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "settings")));
		brandImage.setDrawable(new SpriteDrawable(new Image(game.getTexture("brand/jallaro.png"))));

		// The link buttons and icons get their atlas frames here, replacing the null drawables
		// from the constructor.
		discordButton.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "discord")));
		mailButton.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "mail")));
		redditButton.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "reddit")));
		twitterButton.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "twitter")));
		facebookButton.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "facebook")));
		
		mouseIcon.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "mouse")));
		sketchesIcon.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "sketches")));
		pianoIcon.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "piano")));
		swordIcon.setDrawable(new SpriteDrawable(game.findFrame("mainmenu.atlas", "sword")));

		firstAvatar.rebuildLabel();
		secondAvatar.rebuildLabel();
		thirdAvatar.rebuildLabel();
		fourthAvatar.rebuildLabel();
		
		firstJob.refresh();
		secondJob.refresh();
		thirdJob.refresh();
		fourthJob.refresh();

		rightFeature.titleBanner.refresh();
		rightFeature.namesBox.refresh();
		patreon.titleWidget.refresh();
		patreon.patronsBox.refresh();
		patreon.patreonButton.setDrawable(new SpriteDrawable(patreon.game.findFrame("mainmenu.atlas", "patreon")));

		leftFeature.titleBanner.refresh();
		leftFeature.namesBox.refresh();
		dedication.refresh();
	}
	
	@Override
	public final String getBannerText() {return game.strings.format(creditsMode ? "THANKS" : "MAIN_MENU");}
	
	@Override
	public final void onResize(final int width, final int height)
	{
		super.onResize(width, height);
		
		halfWidth = width / 2;
		
		// boardGroup is two viewports tall, one for menuStage and one for background, so y
		// -viewport.height or 0 shows one half; height 800 gives a 1600-tall table at y -800 on
		// the menu.
		boardGroup.setSize(viewport.width, viewport.height * 2);
		// The top padding is half the gap between full and visible height: 900 and 800 give 50.
		boardGroup.setPadTop((viewport.height - viewport.visibleHeight) / 2f);
		menuStage.setSize(viewport.width, viewport.visibleHeight);

		background.setSize(viewport.width, viewport.height);
		// Both corner buttons are frameSize squares at height framePadding, each rightGap in from
		// its own side edge.
		creditsButton.setSize(frameSize, frameSize); creditsButton.setPosition(rightGap, framePadding);
		settingsButton.setSize(frameSize, frameSize); settingsButton.setPosition(width - (rightGap + frameSize), framePadding);
		
		// When boardGroup.actions.size is positive, the table is not moved. Only the transition's
		// ends are rebuilt for the new height, with the same values toggleCredits uses. x stays at
		// boardGroup.x and only y moves.
		if (boardGroup.actions.size > 0)
		{
			// With height 800 in credits mode, a running slide is redirected to go from -800 to 0.
			if (creditsMode)
			{
				final float x = boardGroup.x;
				final float menuY = -viewport.height;
				transition.startX = x;
				transition.startY = menuY;
				transition.endX = x;
				transition.endY = 0;
			}
			else 
			{
				final float x = transition.startX = boardGroup.x;
				transition.startY = 0;
				final float menuY = -viewport.height;
				transition.endX = x;
				transition.endY = menuY;
			}
		}		
		else if (!creditsMode) boardGroup.setY(-viewport.height); 
		else boardGroup.setY(0);
		
		// Fonts are reassigned on every resize: banners and titles take headerFont, bubbles and
		// name boxes take footerFont.
		firstAvatar.setFont(headerFont);
		secondAvatar.setFont(headerFont);
		thirdAvatar.setFont(headerFont);
		fourthAvatar.setFont(headerFont);
	 
		firstJob.setFont(footerFont);
		secondJob.setFont(footerFont);
		thirdJob.setFont(footerFont);
		fourthJob.setFont(footerFont);
		
		rightFeature.titleBanner.setFont(headerFont);
		rightFeature.namesBox.setFont(footerFont);
		patreon.titleWidget.setFont(headerFont);
		patreon.patronsBox.setFont(footerFont);
		leftFeature.titleBanner.setFont(headerFont);
		leftFeature.namesBox.setFont(footerFont);
		dedication.setFont(footerFont);
		
		// Icons are 0.75 of the viewport width in viewport mode 3 and half of it otherwise, so
		// width 400 gives 300 or 200.
		final int iconSize = viewport.mode == 3 ? (int)(viewport.width * 0.75f) : viewport.width / 2;
		mouseIcon.setSize(iconSize,iconSize);
		sketchesIcon.setSize(iconSize,iconSize);
		pianoIcon.setSize(iconSize,iconSize);
		swordIcon.setSize(iconSize,iconSize);

		// Rows alternate between a positive offset of 0.7 of the viewport width and a negative one
		// of 0.75 icon sizes; width 400 and icon 200 give 280 and -150, and vertical offsets of
		// -40, -50 and -40 for the lower three rows.
		final int availableWidth = (int)(viewport.width * 0.7f);
		mouseRow.offsetX = availableWidth; mouseRow.offsetY = 0;
		sketchesRow.offsetX = (int)(iconSize * -0.75f); sketchesRow.offsetY = -iconSize / 5;
		pianoRow.offsetX = availableWidth; pianoRow.offsetY = -iconSize / 4;
		swordRow.offsetX = (int)(iconSize * -0.75f); swordRow.offsetY = -iconSize / 5;
	}

	@Override
	public final boolean onKeyDown(final int keyCode)
	{
		// In credits mode, every key is consumed here and super.onKeyDown is skipped. Only back and
		// escape do anything, and only while boardGroup.actions.size is not positive.
		if (creditsMode && boardGroup.actions.size <= 0)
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
		
		// This is reached outside credits mode, and also in credits mode while a slide is still
		// running.
		return super.onKeyDown(keyCode);
	}

	@Override
	public final void layoutBoard()
	{
		// Recomputes the viewport from the screen's width, height, top bar and button heights;
		// onResize and toggleCredits read its sizes.
		viewport.update(
			width, height,
			topBarHeight, buttonHeight,
			true, true
		);
	}	
	
	public final void toggleCredits()
	{
		// The single transition object is reset before its ends are rewritten, since every slide
		// reuses it.
		transition.reset();
		
		final boolean wasCredits = creditsMode;
		creditsMode = !wasCredits;
		// Touch stays off on the button and the board until the runnable after the slide turns it
		// back on, so a click cannot start a second toggle mid-slide.
		creditsButton.touchable = Actor.TOUCH_DISABLED;
		boardGroup.touchable = Actor.TOUCH_DISABLED;
		
		// slide the menu away and fade the credit icons in, or the other way round
		if (!wasCredits)
		{
			// Entering credits: with height 800 the board moves from y -800 to 0 under pow2Out
			// easing while the rows fade to full alpha.
			transition.interpolation = Easing.pow2Out;
			final float x = boardGroup.x;
			final float menuY = -viewport.height;
			transition.startX = x;
			transition.startY = menuY;
			transition.endX = x;
			transition.endY = 0;
							
			mouseRow.addAction(ActionPool.alpha(1.0f, TRANSITION_DURATION)); 
			sketchesRow.addAction(ActionPool.alpha(1.0f, TRANSITION_DURATION)); 
			pianoRow.addAction(ActionPool.alpha(1.0f, TRANSITION_DURATION));
			swordRow.addAction(ActionPool.alpha(1.0f, TRANSITION_DURATION));
		}
		else 
		{
			// Leaving credits runs the same path backwards, from 0 to -viewport.height, and fades
			// the rows out.
			transition.interpolation = Easing.pow2Out;
			final float x = transition.startX = boardGroup.x;
			transition.startY = 0;
			final float menuY = -viewport.height;
			transition.endX = x;
			transition.endY = menuY;
							
			mouseRow.addAction(ActionPool.alpha(0.0f, TRANSITION_DURATION));
			sketchesRow.addAction(ActionPool.alpha(0.0f, TRANSITION_DURATION));
			pianoRow.addAction(ActionPool.alpha(0.0f, TRANSITION_DURATION));
			swordRow.addAction(ActionPool.alpha(0.0f, TRANSITION_DURATION));
		}
					
		// The runnable runs only after the transition in the sequence, and it reads creditsMode,
		// which was already flipped above.
		boardGroup.addAction
		(
			ActionPool.sequence
			(
				transition,
				ActionPool.run
				(
					new Runnable()
					{
						@Override
						public final void run()
						{
							creditsButton.touchable = Actor.TOUCH_ENABLED;
							boardGroup.touchable = Actor.TOUCH_ENABLED;
							if (creditsMode)
							{
								boardStage.setScrollFocus(background);
								contentStyle.setRegion(game.findFrame("mainmenu.atlas", "up"));
							}
							else
							{
								boardStage.setScrollFocus(null);
								// Leaving credits rebuilds amountY from zeros and background.maxY.
								background.amountY = MathUtils.clamp(0.0f, 0.0f, background.maxY);
								contentStyle.setRegion(game.findFrame("mainmenu.atlas", "jallaro"));
							} 
						}
					}
				)
			)
		);
	}
}
