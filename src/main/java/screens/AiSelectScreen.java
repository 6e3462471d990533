/*
 * Shows a screen where the player pages through a difficulty and an AI personality, sees a
 * portrait and flavour text for the chosen personality, and taps a done button to start a local
 * game against a search-based AI on GameScreen2. The constructor loads textures that dispose
 * releases, and onShow builds the choosers and drawables from them. onResize places the portrait
 * and writes start and end points into the two shared slide actions, which DifficultyListener
 * plays in sequence when the AI page changes. The confirm handler turns the chosen indices into an
 * evaluator, links it to a new game mode, logs the choice and switches screens.
 */
package screens;

import app.ai.AttackEvaluator;
import app.ai.SearchPlayer;
import app.ai.DefenseEvaluator;
import app.ai.BalancedEvaluator;
import app.menu.MainMenuButton;
import json.JsonSerializer;
import actions.AlignedMoveToAction;
import app.crossbow.BaseConfigurator;
import app.game.LocalGameMode;
import layout.LayoutCell;
import ui.Scene;
import app.layout.Picture;
import layout.SizeFactory;
import util.Easing;
import app.render.Image;
import engine.Batch;
import scene.InputEvent;
import app.tutorial.BaseWidget;
import app.tutorial.PagedText;
import app.tutorial.SpeechBubble;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;
import java.util.Random;
import scene.Actor;

/**
 * Picks an AI personality and difficulty, then starts a LocalGameMode on GameScreen2.
 */
public final class AiSelectScreen extends GameScreen {

	/**
	 * Indexed by difficultyChooser.pageIndex; that index is also passed to each evaluator as its
	 * difficulty.
	 */
	public static final String[] difficultyNames = {
		"EASY",
		"HARD",
	};
	/**
	 * aiNames and aiIcons are parallel arrays indexed by selectedIndex; each name plus "_FLAVOUR"
	 * forms the flavour text key.
	 */
	public static final String[] aiNames = {
		"AGGRESSIVE",
		"DEFENSIVE",
		"SNEAKY",
		"CHAOTIC",
	};
	public static final String[] aiIcons = {
		"ai/aggressive.png",
		"ai/defensive.png",
		"ai/sneaky.png",
		"ai/chaotic.png",
	};
	public final SpeechBubble flavourLabel;
	public final PagedText aiChooser;
	public final PagedText difficultyChooser;
	public final Picture aiPortrait;
	/**
	 * These are shared action instances whose endpoints are rewritten on every resize;
	 * DifficultyListener queues these same objects.
	 */
	public final AlignedMoveToAction slideOut;
	public final AlignedMoveToAction slideIn;
	/**
	 * Index of the personality whose portrait and flavour are shown. DifficultyListener updates it
	 * when the AI chooser page differs, and the confirm handler reads it rather than the chooser
	 * page.
	 */
	public int selectedIndex = 0;
	public int tileSize;
	public int floorHeight;
	public int floorY;
	public final BaseWidget confirmButton;

	public AiSelectScreen(app.core.GameScreen game) {
		super(game, false);
		game.loadTexture("textures/stone.png");
		game.loadTexture("textures/floor.png");
		game.loadTexture("ai/aggressive.png");
		game.loadTexture("ai/chaotic.png");
		game.loadTexture("ai/defensive.png");
		game.loadTexture("ai/sneaky.png");
		playerMenu.addChild(
			new MainMenuButton(game)
		);
		difficultyChooser = new PagedText(
			difficultyNames,
			false
		);
		aiChooser = new PagedText(
			aiNames,
			false
		);
		aiChooser.addListener(
			new DifficultyListener(this, game)
		);
		aiPortrait = new Picture(null);
		// The portrait reaches past the middle of the screen, over the choosers and the done
		// button; it takes no taps so that they reach the controls under it.
		aiPortrait.touchable = Actor.TOUCH_DISABLED;
		slideOut = new AlignedMoveToAction(0.6f);
		slideOut.interpolation = Easing.pow3In;
		slideIn = new AlignedMoveToAction(0.6f);
		slideIn.interpolation = Easing.pow3Out;
		boardStage.root.addActor(aiPortrait);
		Scene content = new Scene();
		boardGroup.align = 2;
		LayoutCell cell = boardGroup.add(content);
		cell.grow();
		SizeFactory.Fixed noPad = SizeFactory.ZERO;
		SizeFactory leftPad = SizeFactory.percent(0.05f, boardGroup);
		SizeFactory bottomPad = SizeFactory.percentHeight(0.05f, boardGroup);
		SizeFactory rightPad = SizeFactory.percent(0.05f, boardGroup);
		cell.padTop = noPad;
		cell.padLeft = leftPad;
		cell.padBottom = bottomPad;
		cell.padRight = rightPad;
		// The flavour key is built from the chooser's page at construction; later changes come
		// from DifficultyListener.
		flavourLabel = new SpeechBubble(
			game,
			aiNames[aiChooser.pageIndex]
			+ "_FLAVOUR",
			false
		);
		// The column runs difficulty row, AI row, flavour bubble, then confirm button; each
		// chooser row is 12.5% of the content height with a 6.25% gap below it.
		cell = content.add(difficultyChooser);
		cell.fillX();
		cell.height(SizeFactory.percentHeight(0.125f, content));
		cell.padBottom = SizeFactory.percentHeight(0.0625f, content);
		content.row();
		cell = content.add(aiChooser);
		cell.fillX();
		cell.height(SizeFactory.percentHeight(0.125f, content));
		cell.padBottom = SizeFactory.percentHeight(0.0625f, content);
		content.row();
		cell = content.add(flavourLabel);
		cell.align = 1;
		cell.width(SizeFactory.percent(0.5f, content));
		cell.expandX();
		cell.expandY();
		content.row();
		confirmButton = new BaseWidget(null);
		confirmButton.addListener(
			new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.sounds.playClick();
					int difficulty = difficultyChooser.pageIndex;
					int personality = selectedIndex;
					// Index 3 (CHAOTIC) has no evaluator of its own, so it draws one of the first
					// three personalities at random on each confirm; the logged name still uses
					// selectedIndex, so it reads CHAOTIC.
					if (personality > 2)
						personality = new Random().nextInt(3);
					SearchPlayer ai = switch (personality) {
						case 0: yield new AttackEvaluator(difficulty);
						case 1: yield new DefenseEvaluator(difficulty);
						case 2: yield new BalancedEvaluator(difficulty);
						default: yield null;
					};
					if (ai != null) {
						LocalGameMode mode = new LocalGameMode(game, ai);
						// The evaluator is built before the mode, so its game reference can only
						// be set here, once the mode exists.
						ai.game = mode;
						game.onlineSession.logEvent(
							"aiSelected",
							new ChoiceData(
								aiNames[selectedIndex],
								difficultyNames[difficulty]
							)
						);
						game.changeState(
							new GameScreen2(game, mode)
						);
					}
				}
			}
		);
		cell = content.add(confirmButton);
		cell.size(SizeFactory.percentHeight(0.125f, content));
		cell.expandY();
	}

	@Override
	public final void render(Batch batch) {
		// Stone tiles are drawn first, then the floor strip over them, then the layout on top.
		drawTiles(batch, game.getTexture("textures/stone.png"), tileSize);
		batch.draw(
			game.getTexture("textures/floor.png"),
			0.0f,
			floorY,
			width,
			floorHeight
		);
		drawContent(batch);
	}

	@Override
	public final void dispose() {
		super.dispose();
		// Releases the bubble's texture and each texture the constructor loaded.
		flavourLabel.unloadBubbleTexture();
		game.unloadTexture("textures/stone.png");
		game.unloadTexture("textures/floor.png");
		game.unloadTexture("ai/aggressive.png");
		game.unloadTexture("ai/defensive.png");
		game.unloadTexture("ai/chaotic.png");
		game.unloadTexture("ai/sneaky.png");
	}

	@Override
	public final void onResize(int width, int height) {
		super.onResize(width, height);
		// Example at 800x480: tileSize 400, floorHeight 400, floorY -(400 - 60) = -340, so the
		// floor's top edge sits at 60, one eighth of the height.
		tileSize = this.width / 2;
		floorHeight = this.width * 1024 / 2048;
		floorY = -(
			floorHeight - this.height / 8
		);
		// The portrait is half as wide as the screen is tall and starts 15% of its width left of
		// the edge; the clamp keeps its 70% mark from passing the middle. Example at 800x480:
		// width 240, margin -36, 0.7 * 240 = 168, sum 132 < 400 so no clamp, and y = -72.
		int panelWidth = height * 1024 / 2048;
		float portraitWidth = panelWidth;
		float margin = (int) (-0.15f * portraitWidth);
		float x = 0.7f * portraitWidth;
		float halfWidth = width * 0.5f;
		if (margin + x > halfWidth)
			margin = halfWidth - x;
		float portraitHeight = height;
		int top = -(int) (0.15f * portraitHeight);
		aiPortrait.setSize(portraitWidth, portraitHeight);
		float y = top;
		aiPortrait.setPosition(margin, y);
		difficultyChooser.setFont(headerFont);
		aiChooser.setFont(headerFont);
		if (flavourLabel != null)
			flavourLabel.setFont(headerFont);
		// Off-screen x for the slides. At 800x480 it is -(240 + 800) / 2 = -520, far enough past
		// the left edge to hide the 240-wide portrait.
		float offscreen = -(
			panelWidth + width
		) / 2.0f;
		slideOut.startX = margin;
		slideOut.startY = y;
		slideOut.endX = offscreen;
		slideOut.endY = y;
		slideIn.startX = offscreen;
		slideIn.startY = y;
		slideIn.endX = margin;
		slideIn.endY = y;
	}

	@Override
	public final void onShow() {
		super.onShow();
		flavourLabel.refresh();
		difficultyChooser.build(game);
		aiChooser.build(game);
		// Built from selectedIndex, so each time the screen is shown the portrait matches the
		// current pick.
		aiPortrait.setDrawable(
			new SpriteDrawable(
				new Image(game.getTexture(aiIcons[selectedIndex]))
			)
		);
		confirmButton.setDrawable(
			new SpriteDrawable(
				game.findFrame("ui.atlas", "done")
			)
		);
	}

	/**
	 * Payload for the aiSelected event, written as two strings under the keys ai and difficulty.
	 */
	public final class ChoiceData extends BaseConfigurator {

		public final String ai;
		public final String difficulty;

		public ChoiceData(String ai, String difficulty) {
			this.ai = ai;
			this.difficulty = difficulty;
		}

		@Override
		public final void write(JsonSerializer serializer) {
			serializer.write(ai, "ai");
			serializer.write(difficulty, "difficulty");
		}

	}

}
