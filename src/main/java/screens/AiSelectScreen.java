package screens;

import app.ai.AggressiveAi;
import app.ai.AiPlayer;
import app.ai.DefensiveAi;
import app.ai.SneakyAi;
import app.menu.MainMenuButton;
import app.core.Game;
import app.data.JsonSerializer;
import app.effects.SlideAction;
import app.crossbow.BaseConfigurator;
import app.game.AiMatch;
import app.layout.LayoutCell;
import app.layout.LayoutTable;
import app.layout.Picture;
import app.layout.RelativeValue;
import app.layout.SizeValue;
import app.math.Easing;
import app.render.Image;
import app.render.Renderer;
import app.scene.InputEvent;
import app.tutorial.BaseWidget;
import app.tutorial.PagedText;
import app.tutorial.SpeechBubble;
import app.ui.ClickListener;
import app.ui.SpriteDrawable;
import java.util.Random;

/**
 * Picks an AI personality and difficulty, then starts an AiMatch on PlayScreen.
 */
public final class AiSelectScreen extends GameScreen {

	public static final String[] difficultyNames = {
		"EASY",
		"HARD",
	};
	/**
	 * Order must match aiIcons and the cases in the confirm handler. Index 3 (CHAOTIC) has no
	 * class of its own.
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
	public final SlideAction leftPanel;
	public final SlideAction rightPanel;
	public int selectedIndex = 0;
	public int backgroundX;
	public int floorX;
	public int floorY;
	public final BaseWidget confirmButton;

	public AiSelectScreen(Game ctx) {
		super(ctx, false);
		ctx.loadTexture("textures/stone.png");
		ctx.loadTexture("textures/floor.png");
		ctx.loadTexture("ai/aggressive.png");
		ctx.loadTexture("ai/chaotic.png");
		ctx.loadTexture("ai/defensive.png");
		ctx.loadTexture("ai/sneaky.png");
		toolbar.setButtons(
			new MainMenuButton(ctx)
		);
		difficultyChooser = new PagedText(
			difficultyNames,
			false
		);
		aiChooser = new PagedText(
			aiNames,
			false
		);
		// Despite its name, this listener reacts to changes of AI page: it updates the flavour
		// text and swaps the portrait.
		aiChooser.addListener(
			new DifficultyListener(this, ctx)
		);
		aiPortrait = new Picture(null);
		leftPanel = new SlideAction(0.6f);
		leftPanel.interpolation = Easing.easeIn;
		rightPanel = new SlideAction(0.6f);
		rightPanel.interpolation = Easing.easeOut;
		boardStage.root.addActor(aiPortrait);
		LayoutTable content = new LayoutTable();
		boardGroup.setAlign(2);
		LayoutCell config = boardGroup.add(content);
		config.grow();
		SizeValue.Fixed noPad = SizeValue.ZERO;
		RelativeValue pad1 = SizeValue.percentWidth(0.05f, boardGroup);
		RelativeValue pad2 = SizeValue.percentHeight(0.05f, boardGroup);
		RelativeValue pad3 = SizeValue.percentWidth(0.05f, boardGroup);
		config.padTop = noPad;
		config.padLeft = pad1;
		config.padBottom = pad2;
		config.padRight = pad3;
		flavourLabel = new SpeechBubble(
			ctx,
			aiNames[aiChooser.pageIndex]
			+ "_FLAVOUR",
			false
		);
		config = content.add(difficultyChooser);
		config.fillX();
		config.height(SizeValue.percentHeight(0.125f, content));
		config.padBottom = SizeValue.percentHeight(0.0625f, content);
		content.row();
		config = content.add(aiChooser);
		config.fillX();
		config.height(SizeValue.percentHeight(0.125f, content));
		config.padBottom = SizeValue.percentHeight(0.0625f, content);
		content.row();
		config = content.add(flavourLabel);
		config.align = 1;
		config.width(SizeValue.percentWidth(0.5f, content));
		config.expandX();
		config.expandY();
		content.row();
		confirmButton = new BaseWidget(null);
		confirmButton.addListener(
			new ClickListener() {
				@Override
				public void touchUp(InputEvent event, float x, float y) {
					ctx.soundManager.playSfx();
					int difficulty = difficultyChooser.pageIndex;
					int type = selectedIndex;
					// CHAOTIC picks one of the first three at random. The logged name is still
					// CHAOTIC, not the one picked.
					if (type > 2)
						type = new Random().nextInt(3);
					AiPlayer ai = switch (type) {
						case 0: yield new AggressiveAi(difficulty);
						case 1: yield new DefensiveAi(difficulty);
						case 2: yield new SneakyAi(difficulty);
						default: yield null;
					};
					// A null AI (index outside 0 to 2) leaves the screen unchanged.
					if (ai != null) {
						Game game = AiSelectScreen.this.ctx;
						AiMatch mode = new AiMatch(game, ai);
						// The AI is given a link back to the match it plays in.
						ai.match = mode;
						game.settings.logEvent(
							"aiSelected",
							new ChoiceData(
								aiNames[selectedIndex],
								difficultyNames[difficulty]
							)
						);
						game.changeState(
							new PlayScreen(game, mode)
						);
					}
				}
			}
		);
		config = content.add(confirmButton);
		config.size(SizeValue.percentHeight(0.125f, content));
		config.expandY();
	}

	/**
	 * Background and floor are drawn before drawContent so the content layers over them.
	 */
	@Override
	public final void render(Renderer g) {
		Game ctx = this.ctx;
		drawTiles(g, ctx.getTexture("textures/stone.png"), backgroundX);
		g.draw(
			ctx.getTexture("textures/floor.png"),
			0.0f,
			floorY,
			width,
			floorX
		);
		drawContent(g);
	}

	@Override
	public final void dispose() {
		super.dispose();
		flavourLabel.unload();
		Game ctx = this.ctx;
		ctx.unloadTexture("textures/stone.png");
		ctx.unloadTexture("textures/floor.png");
		ctx.unloadTexture("ai/aggressive.png");
		ctx.unloadTexture("ai/defensive.png");
		ctx.unloadTexture("ai/chaotic.png");
		ctx.unloadTexture("ai/sneaky.png");
	}

	@Override
	public final void onResize(int width, int height) {
		super.onResize(width, height);
		backgroundX = this.width / 2;
		// Integer math keeps this at half the width; width 800 gives 400, and floorY -340 at
		// height 480.
		floorX = this.width * 1024 / 2048;
		floorY = -(
			floorX - this.height / 8
		);
		// Portrait is half as wide as the screen is tall. Its x sits 15% of its width left of
		// zero, clamped so 0.7 of its width stays within half the screen. Height 600 on width 300
		// gives width 300 and margin -60.
		int panelWidth = height * 1024 / 2048;
		float portraitWidth = panelWidth;
		float margin = (int) (-0.15f * portraitWidth);
		float x = 0.7f * portraitWidth;
		float halfWidth = width * 0.5f;
		if (margin + x > halfWidth)
			margin = halfWidth - x;
		float portraitHeight = height;
		// Portrait is full height and sunk 15% below the bottom.
		int top = -(int) (0.15f * portraitHeight);
		Picture portrait = aiPortrait;
		portrait.setSize(portraitWidth, portraitHeight);
		float y = top;
		portrait.setPosition(margin, y);
		difficultyChooser.resize(uiScale);
		aiChooser.resize(uiScale);
		if (flavourLabel != null)
			flavourLabel.resize(uiScale);
		// Offscreen x for the slides. Both slides keep y, so the portrait moves only sideways
		// between margin and this point.
		float offscreen = -(
			panelWidth + width
		) / 2.0f;
		SlideAction leftPanel = this.leftPanel;
		leftPanel.startX = margin;
		leftPanel.startY = y;
		leftPanel.endX = offscreen;
		leftPanel.endY = y;
		SlideAction rightPanel = this.rightPanel;
		rightPanel.startX = offscreen;
		rightPanel.startY = y;
		rightPanel.endX = margin;
		rightPanel.endY = y;
	}

	@Override
	public final void onShow() {
		super.onShow();
		flavourLabel.refresh();
		Game ctx = this.ctx;
		difficultyChooser.refresh(ctx);
		aiChooser.refresh(ctx);
		// Shows the portrait for the current selection when the screen is shown again.
		aiPortrait.setDrawable(
			new SpriteDrawable(
				new Image(ctx.getTexture(aiIcons[selectedIndex]))
			)
		);
		confirmButton.setDrawable(
			new SpriteDrawable(
				ctx.getSpriteSheet("ui.atlas", "done")
			)
		);
	}

	public final class ChoiceData extends BaseConfigurator {

		public final String ai;
		public final String difficulty;

		public ChoiceData(String ai, String difficulty) {
			this.ai = ai;
			this.difficulty = difficulty;
		}

		@Override
		public final void serialize(JsonSerializer s) {
			s.write(ai, "ai");
			s.write(difficulty, "difficulty");
		}

	}

}
