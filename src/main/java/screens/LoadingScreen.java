/*
 * Shows a loading screen over a tiled background: a logo, a pair of eyes, a speech bubble and up
 * to three dots that show how far loading has gone. The constructor loads the loading atlas and
 * dispose unloads it along with two textures. onResize works out every position and size from the
 * window and the viewport's unit size, and drawProgress reads those fields, so it needs onResize
 * to have run first. render always passes 0.5, which shows the third eyes frame and two dots.
 */
package screens;

import app.core.GameScreen;
import engine.Services;
import engine.Batch;
import engine.TextureAtlas.AtlasRegion;

public final class LoadingScreen extends TiledBackgroundScreen {

	public LoadingScreen(GameScreen game) {
		super(game);
		game.loadAtlas("loading.atlas");
	}

	@Override
	public void dispose() {
		game.unloadTexture("textures/stone.png");
		game.unloadTexture("textures/floor.png");
		game.unloadAtlas("loading.atlas");
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void render(Batch batch) {
		drawProgress(batch, 0.5f);
	}
	
	public float iconSize;
	public float logoX, logoY;
	public float eyeX, eyeY, eyeWidth, eyeHeight;
	public float bubbleX, bubbleY, bubbleWidth, bubbleHeight;
	public float dotSize;
	
	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
		
    	// Both integer arguments come from the height: for a height of 1000 they are 150 and 100.
    	viewport.update(width, height, (int)(height * 0.15f), (int)(height * 0.1f), false, false);
    	
		float screenWidth = width;
		float screenHeight = height;
		
		// Calculate icon and logo sizes
		iconSize = viewport.unitSize * 1.2f;
		
		// The logo sits at 30% of the screen height, lowered by 60% of its own size. It is centred
		// across the width, then moved right by a tenth of its size.
		logoY = screenHeight * 0.3f - (iconSize * 0.6f);
		logoX = (screenWidth - iconSize)/2f + iconSize * 0.1f;
		
		eyeWidth = iconSize * 0.12f;
		// The eyes are half as tall as they are wide.
		eyeHeight = eyeWidth / 2f * 1.0f;
		eyeX = logoX + iconSize * 0.295f;
		eyeY = logoY + iconSize * 0.815f;
		
		bubbleWidth = viewport.unitSize * 0.65f;
		// Dividing and then multiplying by 1024 leaves the width, so the bubble is square.
		bubbleHeight = bubbleWidth / 1024 * 1024;
		bubbleY = logoY + iconSize + bubbleHeight * (-0.2f);
		bubbleX = (screenWidth - bubbleWidth)/2f + (-bubbleWidth * 0.02f);
		dotSize = bubbleWidth * 0.05f;
	}
	
	public final void drawProgress(Batch batch, float progress){
		// Resets the GL viewport to the full screen before the background is drawn.
		Services.gl.setViewport(0, 0, width, height);
		
		// Render the background
		drawContent(batch);
		
		AtlasRegion frame;
		frame = game.findFrame("loading.atlas", "kings");
		batch.draw(frame, logoX, logoY, iconSize, iconSize);
		
		// Each quarter of progress picks one eyes frame. Progress is compared with a strict
		// greater-than, so exactly 0.5 still shows eyes2 and 0.6 shows eyes3.
		if (progress > 0.75f) frame = game.findFrame("loading.atlas", "eyes4");
		else if (progress > 0.5f) frame = game.findFrame("loading.atlas", "eyes3");
		else if (progress > 0.25f) frame = game.findFrame("loading.atlas", "eyes2");
		else frame = game.findFrame("loading.atlas", "eyes1");
		batch.draw(frame, eyeX, eyeY, eyeWidth, eyeHeight);
		
		frame = game.findFrame("loading.atlas", "bubble");
		batch.draw(frame, bubbleX, bubbleY, bubbleWidth, bubbleHeight);
		
		// Draw dots if over 25% loaded.
		if (progress > 0.25f) {

			frame = game.findFrame("loading.atlas", "dot");
			float dotStartX = bubbleX + bubbleWidth * 0.35f;
			float dotY = bubbleY + bubbleHeight * 0.7f;
			batch.draw(frame, dotStartX, dotY, dotSize, dotSize);
			
			if (progress > 0.5f) {
				// Dots are spaced three dot sizes apart, which leaves a gap of two dots between
				// them. The second dot starts at dotStartX + 3 × dotSize and the third at
				// dotStartX + 6 × dotSize.
				batch.draw(frame, dotStartX + dotSize + 2 * dotSize, dotY, dotSize,dotSize);
				
				if (progress > 0.75f){
					batch.draw(frame, dotStartX + dotSize + 2 * dotSize + dotSize + 2 * dotSize, dotY,dotSize, dotSize);
				}
			}
		}
	}
}
