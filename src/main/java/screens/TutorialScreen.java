/*
 * Runs the interactive tutorial as numbered stages kept in setupMode.stage, with a caption bubble,
 * previous and next buttons, a board view and a shrew picture. The stage changes through advance
 * and retreat, called by taps, keys and buttons, and also in drawContent when certain move
 * animations finish. refresh then updates the caption, marked cells, board touchability and button
 * tints from the stage and phase kind. Each frame, drawContent queues animation steps for the
 * first move in setupMode.history and plays them one at a time through the board. When the stage
 * reaches 23 it leaves for the main menu.
 */
package screens;

import app.animation.LandingAnimation;
import app.animation.Piece;
import app.animation.ProgressPiece;
import app.animation.SwitchAnimation;
import audio.Music;
import app.board.BoardView;
import app.menu.MainMenuButton;
import app.menu.RestartModeButton;
import app.core.SoundManager;
import json.JsonSerializer;
import util.PositionSet;
import app.crossbow.BaseConfigurator;
import app.game.GameState;
import app.game.SetupGameMode;
import graphics.Color;
import layout.LayoutCell;
import app.layout.Picture;
import layout.SizeFactory;
import app.game.move.Move;
import app.render.Image;
import app.render.MoveAnimator;
import engine.Batch;
import scene.InputEvent;
import app.tutorial.BaseWidget;
import app.tutorial.SpeechBubble;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;
import view.Viewport;
import java.util.ArrayDeque;
import scene.Actor;

public final class TutorialScreen extends GameScreen {

	public int floorHeight;
	public int floorY;
	public final BoardView board;
	public final Picture shrew;
	public final SetupGameMode setupMode;
	/**
	 * Steps come from animating the first move in setupMode.history; pendingStep holds the one being
	 * drawn, or null when none is running.
	 */
	public final ArrayDeque<Piece> pendingSteps;
	public final SpeechBubble stepLabel;
	public final BaseWidget nextButton;
	public final BaseWidget prevButton;
	public final BaseWidget doneButton;
	public int tileSize;
	/**
	 * The step being drawn now; null lets drawContent pop the next queued step.
	 */
	public Piece pendingStep;

	public TutorialScreen(app.core.GameScreen game) {
		super(game, false);
		game.loadTexture("textures/stone.png");
		game.loadTexture("textures/floor.png");
		game.loadTexture("tutorial/shrew.png");
		game.loadTexture("tutorial/speech_bubble.png");
		game.loadAtlas("ui.atlas");
		setupMode = new SetupGameMode(game);
		pendingSteps = new ArrayDeque<>();
		board = new BoardView(game, setupMode, new GameState());
		playerMenu.addChild(
			new RestartModeButton(game, 1),
			new MainMenuButton(game)
		);
		game.sounds.loadMusic("tutorial.mp3");
		// A tap anywhere on the board stage advances unless a button already marked the event
		// handled. Keycode 21 retreats and 22 advances; other keys return false.
		boardStage.root.addListener(
			new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!event.handled)
						advance(TutorialScreen.this);
				}

				@Override
				public boolean keyDown(int keycode) {
					switch (keycode) {
						case 21: return retreat(TutorialScreen.this);
						case 22: return advance(TutorialScreen.this);
						default: return false;
					}
				}

			}
		);
		boardStage.root.addActor(board);
		shrew = new Picture(null);
		boardStage.root.addActor(shrew);
		boardGroup.align = 1;
		// Caption keys stop at TUTORIAL_22; any stage above 22 reuses that key.
		stepLabel = new SpeechBubble(game, "TUTORIAL_" + Math.min(setupMode.stage, 22), false);
		LayoutCell cell = boardGroup.add(stepLabel);
		cell.width(SizeFactory.percent(1.0f, boardGroup));
		cell.align = 1;
		cell.expandX();
		cell.colspan(2);
		boardGroup.row();
		prevButton = new BaseWidget(null);
		prevButton.addListener(
			new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					retreat(TutorialScreen.this);
					// Marks the tap handled so the root listener does not also advance.
					event.handled = true;
				}

			}
		);
		nextButton = new BaseWidget(null);
		nextButton.addListener(
			new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					advance(TutorialScreen.this);
					event.handled = true;
				}

			}
		);
		doneButton = new BaseWidget(null);
		doneButton.addListener(
			new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.sounds.playClick();
					setupMode.clearPending();
				}

			}
		);
		SizeFactory side = SizeFactory.percentHeight(0.1f, boardGroup);
		SizeFactory vPad = SizeFactory.percentHeight(0.025f, boardGroup);
		cell = boardGroup.add(prevButton);
		cell.size(side);
		cell.spaceBottom(vPad);
		cell.padLeft = vPad;
		cell = boardGroup.add(nextButton);
		cell.size(side);
		cell.growX();
		cell.right();
		cell.spaceBottom(vPad);
		boardGroup.padBottom = vPad;
		boardGroup.layoutDirty = true;
		// The done button sits on the backdrop stage and is placed by hand in onResize rather than
		// by the layout.
		backdropStage.root.addActor(doneButton);
	}

	@Override
	public final void drawContent(Batch batch) {
		// A new step is taken only after the previous one finished. An empty queue is refilled
		// from the first recorded move, and refresh runs so the caption matches the step.
		if (pendingStep == null) {
			ArrayDeque<Piece> steps = pendingSteps;
			if (steps.isEmpty()) {
				PositionSet moves = setupMode.history;
				if (moves.size > 0)
					steps.addAll(MoveAnimator.animate(game, (Move) moves.get(0), setupMode));
			}
			if (!steps.isEmpty()) {
				pendingStep = steps.pop();
				refresh();
			}
		}
		if (!"tutorial.mp3".equals(game.sounds.currentMusic))
			game.sounds.playMusic("tutorial.mp3");
		drawTiles(batch, game.getTexture("textures/stone.png"), tileSize);
		batch.draw(
			game.getTexture("textures/floor.png"),
			0.0f,
			floorY,
			width,
			floorHeight
		);
		board.setState(pendingStep, playerMenu.isOpen(), true, false, 0);
		super.drawContent(batch);
		// Only progress, switch and landing steps move the tutorial on: the stage goes up by one
		// and the board takes the step's resulting state. Other finished steps just clear
		// pendingStep.
		if (pendingStep != null && pendingStep.isFinished()) {
			if (
				pendingStep instanceof ProgressPiece
				|| pendingStep instanceof SwitchAnimation
				|| pendingStep instanceof LandingAnimation
			) {
				GameState target = pendingStep.newBoard;
				int stage = setupMode.stage;
				setupMode.stage = stage + 1;
				setupMode.setupBoard(target);
			}
			pendingStep = null;
		}
		int stage = setupMode.stage;
		// At stage 10 the done button is shown and touchable (1) only while lastMove exists;
		// otherwise it is hidden and not touchable (2).
		if (stage == 10) {
			boolean show = setupMode.lastMove != null;
			doneButton.visible = show;
			doneButton.touchable = show
				? Actor.TOUCH_ENABLED
				: Actor.TOUCH_DISABLED;
		}
		// Stage 23 is one past the last caption, so reaching it ends the tutorial unless finished
		// is already set.
		if (!finished && stage >= 23)
			game.changeState(new MainMenuScreen(game));
	}

	@Override
	public final void onShow() {
		super.onShow();
		stepLabel.refresh();
		prevButton.setDrawable(
			new SpriteDrawable(
				game.findFrame("ui.atlas", "prev")
			)
		);
		nextButton.setDrawable(
			new SpriteDrawable(
				game.findFrame("ui.atlas", "next")
			)
		);
		doneButton.setDrawable(
			new SpriteDrawable(
				game.findFrame("ui.atlas", "done")
			)
		);
		shrew.setDrawable(
			new SpriteDrawable(
				new Image(game.getTexture("tutorial/shrew.png"))
			)
		);
	}

	@Override
	public final void onResize(int width, int height) {
		super.onResize(width, height);
		// The floor is drawn floorHeight tall with its top edge at height/8. Example: 800x480 gives
		// floorHeight 400, floorY -340, top at 60.
		tileSize = this.width / 2;
		floorHeight = this.width / 2;
		floorY = -(
			floorHeight - this.height / 8
		);
		// The shrew is as tall as the screen and half as wide. Its left edge is 40% of its width
		// left of the layout's right edge, and 53% of its height hangs below the bottom. Example:
		// height 480 gives 240x480 at y -254.4.
		float shrewHeight = this.height * 1.0f;
		float shrewWidth = 1.0f * shrewHeight / 2.0f;
		float x = boardGroup.width - 0.4f * shrewWidth;
		float y = -(shrewHeight * 0.53f);
		shrew.setSize(shrewWidth, shrewHeight);
		shrew.setPosition(x, y);
		Viewport vp = viewport;
		// The done button is a square one tenth of the viewport height, inset a quarter of its
		// size from the bottom-right corner; at viewport height 480 it is 48 wide and 12 in.
		float doneSize = vp.height * 0.1f;
		float doneInset = doneSize * 0.25f;
		doneButton.setSize(doneSize, doneSize);
		doneButton.setPosition(vp.x + vp.width - (doneSize + doneInset), vp.y + doneInset);
		stepLabel.setFont(headerFont);
		board.applyLayout(vp);
		refresh();
	}

	/** Updates the caption, the marked cells and the navigation buttons for the current step. */
	public final void refresh() {
		SetupGameMode mode = setupMode;
		String stepKey = "TUTORIAL_" + Math.min(mode.stage, 22);
		stepLabel.setText(stepKey);
		int stage = mode.stage;
		boolean[][] cells;
		// Stages 13 to 15 mark every cell except the 2x2 block at x 0-1, y 0-1, reading the string
		// row by row with i = x + 4y. All other stages mark none.
		if (stage > 12 && stage < 16) {
			int size = 4;
			cells = new boolean[size][size];
			String[] symbols = ". . X X . . X X X X X X X X X X".split("\\s");
			for (int x = 0; x < 4; x++)
				for (int y = 0; y < 4; y++) {
					int i = x + y * 4;
					if (i < symbols.length && symbols[i].equals("X"))
						cells[x][y] = true;
				}
		} else {
			cells = new boolean[4][4];
		}
		board.dimmed = cells;
		// Only stages 10, 19 and 20 let taps reach the board.
		board.touchable =
			mode.stage == 10 || mode.stage == 19 || mode.stage == 20
				? Actor.TOUCH_ENABLED
				: Actor.TOUCH_DISABLED;
		// Phase kinds 2 and 3 allow going forward and kinds 1 and 3 going back, the same tests
		// advance and retreat use; a blocked direction's button is drawn at half alpha.
		int kind = mode.getPhaseKind();
		Color tint = nextButton.color;
		tint.a =
			kind == 2 || kind == 3
				? 1.0f
				: 0.5f;
		tint.set(tint);
		tint = prevButton.color;
		tint.a =
			kind == 1 || kind == 3
				? 1.0f
				: 0.5f;
		tint.set(tint);
		// Hidden on every refresh; drawContent shows it again at stage 10 once lastMove exists.
		doneButton.visible = false;
		doneButton.touchable = Actor.TOUCH_ENABLED;
		// The shrew is hidden during stage 10 only.
		shrew.visible = !(mode.stage == 10);
	}

	@Override
	public final void dispose() {
		SoundManager sound = game.sounds;
		Music music = sound.musicPlayer;
		// The player is disposed and both fields cleared, so a later check of currentMusic no
		// longer matches the tutorial track.
		if (music != null) {
			music.dispose();
			sound.musicPlayer = null;
			sound.currentMusic = null;
		}
		int stage = setupMode.stage;
		// Logs the stage reached and whether it is 23 or more before super.dispose runs.
		game.onlineSession.logEvent("tutorialEnded", new ProgressData(stage, stage >= 23));
		super.dispose();
		stepLabel.unloadBubbleTexture();
		board.unload();
		game.unloadTexture("textures/stone.png");
		game.unloadTexture("textures/floor.png");
		game.unloadTexture("tutorial/shrew.png");
		game.unloadTexture("tutorial/speech_bubble.png");
		game.unloadAtlas("ui.atlas");
		sound = game.sounds;
		sound.unloadMusicFrom("tutorial.mp3", sound.currentMusicFolder());
	}

	/**
	 * Moves one stage forward only in phase kinds 2 and 3, with a click sound and a board reset;
	 * the result tells the key and tap handlers whether the input was used.
	 */
	public static boolean advance(TutorialScreen outer) {
		SetupGameMode mode = outer.setupMode;
		int kind = mode.getPhaseKind();
		boolean goOn = kind == 3 || kind == 2;
		if (goOn) {
			outer.game.sounds.playClick();
			mode.stage = mode.stage + 1;
			mode.setupBoard(null);
		}
		return goOn;
	}

	/**
	 * Mirror of advance: one stage back, only in phase kinds 1 and 3.
	 */
	public static boolean retreat(TutorialScreen outer) {
		SetupGameMode mode = outer.setupMode;
		int kind = mode.getPhaseKind();
		boolean goOn = kind == 3 || kind == 1;
		if (goOn) {
			outer.game.sounds.playClick();
			mode.stage = mode.stage - 1;
			mode.setupBoard(null);
		}
		return goOn;
	}

	/**
	 * Payload for tutorialEnded, written under the keys finished and step.
	 */
	public final class ProgressData extends BaseConfigurator {

		public final int step;
		public final boolean finished;

		public ProgressData(int step, boolean finished) {
			this.step = step;
			this.finished = finished;
		}

		@Override
		public final void write(JsonSerializer serializer) {
			serializer.write(finished, "finished");
			serializer.write(step, "step");
		}

	}

}
