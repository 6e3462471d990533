/*
 * Shows a one-time welcome: the shrew picture and a speech bubble with the WELCOME text over the
 * tiled background, with menu music playing. onResize computes every position and builds the
 * bubble's font and text layout, and drawContent draws them each frame. An input of type 1 records
 * seen_welcome in preferences and moves on to the given main menu screen.
 */
package screens;

import app.core.GameScreen;
import graphics.Color;
import app.input.InputAction;
import render.Typeface;
import app.render.FontCache;
import engine.Batch;
import app.tutorial.TutorialState;

public final class WelcomeScreen extends TiledBackgroundScreen {

	public final MainMenuScreen nextScreen;
	public final TutorialState speechBubble;
	public int shrewX;
	public int shrewY;
	public int shrewHeight;
	public int shrewWidth;
	public WelcomeScreen(GameScreen game, MainMenuScreen nextScreen) {
		super(game);
		this.nextScreen = nextScreen;
		game.loadTexture("tutorial/shrew.png");
		game.sounds.loadMusic("menu.mp3");
		speechBubble = new TutorialState(game);
	}

	@Override
	public final void dispose() {
		game.unloadTexture("textures/stone.png");
		game.unloadTexture("textures/floor.png");
		game.unloadTexture("tutorial/shrew.png");
		TutorialState bubble = speechBubble;
		bubble.game.unloadTexture("tutorial/speech_bubble.png");
		Typeface font = bubble.font;
		if (font != null)
			font.dispose();
	}

	@Override
	public final void drawContent(Batch batch) {
		if (!"menu.mp3".equals(game.sounds.currentMusic))
			game.sounds.playMusic("menu.mp3");
		super.drawContent(batch);
		TutorialState bubble = speechBubble;
		// The bubble is drawn at 85% opacity, and the colour is reset to opaque so the text and
		// shrew are not faded.
		batch.setColor(1.0f, 1.0f, 1.0f, 0.85f);
		batch.draw(
			bubble.game.getTexture("tutorial/speech_bubble.png"),
			bubble.x,
			bubble.y,
			bubble.width,
			bubble.height
		);
		batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		Typeface font = bubble.font;
		float textX = bubble.x + bubble.padding;
		float textY = bubble.textY;
		FontCache cache = font.cache;
		// The cache is cleared each frame so text added in an earlier frame is not drawn again.
		cache.clear();
		cache.addText(bubble.layout, textX, textY);
		cache.draw(batch);
		batch.draw(
			game.getTexture("tutorial/shrew.png"),
			shrewX,
			shrewY,
			shrewWidth,
			shrewHeight
		);
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onInput(InputAction action) {
		if (action.type == 1) {
			// Flushed before the state change so the flag is written out.
			game.preferences.putBoolean("seen_welcome", true);
			game.preferences.flush();
			game.changeState(nextScreen);
		}
	}

	@Override
	public final void onResize(int width, int height) {
		super.onResize(width, height);
		// Example at 800x480: shrew 240x480 at x 340, y -254; dialog width min(800, 384) = 384,
		// bubble width 345, padding 17, text size 19.
		shrewHeight = (int)(
			this.height * 1.0f
		);
		shrewWidth = shrewHeight / 2;
		shrewX = width / 2 - (int)(
			shrewWidth * 0.25f
		);
		shrewY = -(int)(
			shrewHeight * 0.53f
		);
		int dialogWidth = Math.min(width, (int)(shrewWidth * 1.6f));
		String message = game.strings.format("WELCOME");
		int bubbleWidth = (int)(dialogWidth * 0.9f);
		TutorialState bubble = speechBubble;
		bubble.width = bubbleWidth;
		bubble.x = (width - bubbleWidth) / 2;
		bubble.padding = (int)(bubbleWidth * 0.100000024f) / 2;
		Typeface oldFont = bubble.font;
		Color tint = Color.DEFAULT;
		int textSize = dialogWidth / 20;
		// A new font is made from the old one on each resize, sized to one twentieth of the dialog
		// width.
		Typeface font = bubble.font = bubble.game.createFont(oldFont, tint, textSize);
		int length = message.length();
		float wrapWidth = bubble.width * 0.9f;
		bubble.layout.setText(font, message, 0, length, tint, wrapWidth, -1, true, null);
		float textHeight = bubble.layout.height * 1.1f;
		int padding = bubble.padding;
		int bubbleHeight = (int)(textHeight + padding * 2);
		bubble.height = bubbleHeight;
		// The bubble's top edge sits at 96.5% of the height: at 480, y = 463 - bubbleHeight, and
		// textY = 463 - 17 = 446, one padding below that top.
		bubble.textY = (bubble.y = (int)(height * 0.965f) - bubbleHeight) + bubbleHeight - padding;
	}

}
