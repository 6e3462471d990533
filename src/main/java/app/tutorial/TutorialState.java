package app.tutorial;

import app.core.GameScreen;
import graphics.Layout;
import graphics.Typeface;

public final class TutorialState {
	public int offsetX;
	public int offsetY;

	public int bubbleWidth;
	public int bubbleHeight;

	public int padding;

	public int margin;

	public Typeface font;
	public final Layout layout;
	public final GameScreen game;

	public TutorialState(final GameScreen game) {
		this.game = game;
		// Loads the bubble texture up front; SpeechBubble reads it by the same path.
		game.loadTexture("tutorial/speech_bubble.png");
		layout = new Layout();
	}
}
