/*
 * Shows a brand logo made of a square paw image and a 4:1 wordmark image on a plain white
 * background, or black when fadeOut is set. The constructor loads both textures and dispose
 * unloads them. onResize computes every size and position into the public fields, and render only
 * reads them, so render needs onResize to have run first. The two images are stacked along y as
 * one block with a small gap between them. The block is centred and shrunk so it never takes more
 * than half the screen height.
 */
package screens;

import app.core.GameScreen;
import engine.Batch;
import engine.Services;
import app.gfx.texture.Texture;

public final class BrandSplashScreen extends BaseScreen2 {
    public final boolean fadeOut;
    public int pawSize;
    public int pawX;
    public int pawY;
    public int waveHeight;
    public int waveWidth;
    public int waveX;
    public int waveY;

    public BrandSplashScreen(GameScreen game, boolean fadeOut) {
        super(game);
        game.loadTexture("brand/paw.png");
        game.loadTexture("brand/jallaro.png");
        this.fadeOut = fadeOut;
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void dispose() {
        game.unloadTexture("brand/paw.png");
        game.unloadTexture("brand/jallaro.png");
    }

    @Override
    public final void render(Batch batch) {
        // White by default; fadeOut switches the clear colour to black.
        float shade = 1.0f;
        if (this.fadeOut) {
            shade = 0.0f;
        }
        Services.gl.clearColor(shade, shade, shade);
        Services.gl.clear();
        // width and height are the values stored by the last onResize.
        Services.gl.setViewport(0, 0, this.width, this.height);
        Texture wave = game.getTexture("brand/jallaro.png");
        Texture paw = game.getTexture("brand/paw.png");
        batch.draw(paw, this.pawX, this.pawY, this.pawSize, this.pawSize);
        batch.draw(wave, this.waveX, this.waveY, this.waveWidth, this.waveHeight);
    }

    @Override
    public final void onResize(int width, int height) {
        this.width = width;
        this.height = height;
        // For width 1000: waveWidth 750, waveHeight 187, pawSize 262, pawPadding 13, so the whole
        // block is 462 tall.
        this.waveWidth = (int) (width * 0.75f);
        this.waveHeight = this.waveWidth / 4;
        this.pawSize = (int) (this.waveWidth * 0.35f);
        int pawPadding = (int) (this.pawSize * 0.05f);
        int waveHeightPadded = this.waveHeight + pawPadding + this.pawSize;
        // Scale the logo down so it takes at most half the screen height
        if (waveHeightPadded > height * 0.5f) {
            // For width 1000 and height 800, the 462 total is more than 400, so the factor is
            // about 0.866 and waveHeight becomes 161, waveWidth 644 and pawSize 226.
            float paddedHeightFrac = (height * 0.5f) / waveHeightPadded;
            this.waveHeight = (int) (this.waveHeight * paddedHeightFrac);
            // The width is derived again from the scaled height, so the 4:1 ratio holds after
            // truncation.
            this.waveWidth = this.waveHeight * 4;
            this.pawSize = (int) (this.pawSize * paddedHeightFrac);
            pawPadding = (int) (pawPadding * paddedHeightFrac);
            waveHeightPadded = (int) (waveHeightPadded * paddedHeightFrac);
        }
        this.pawX = (width - this.pawSize) / 2;
        this.waveX = (width - this.waveWidth) / 2;
        // The wave sits at the start of the centred block, and the paw starts after the wave
        // height plus the padding.
        this.pawY = (height - waveHeightPadded) / 2;
        this.waveY = this.pawY;
        this.pawY += this.waveHeight + pawPadding;
    }
}
