/*
 * Holds position, size, padding and text offset for tutorial drawing, together with a font, a new
 * Layout and the game. Constructing it loads the speech-bubble texture.
 */
package app.tutorial;

import app.core.GameScreen;
import graphics.Layout;
import render.Typeface;

public final class TutorialState {
	public int x;
	public int y;

	public int width;
	public int height;

	public int padding;

	public int textY;

	public Typeface font;
	public final Layout layout;
	public final GameScreen game;

	public TutorialState(final GameScreen game) {
		this.game = game;
		game.loadTexture("tutorial/speech_bubble.png");
		layout = new Layout();
	}
}
