package app.render;

import matrix.MatrixStack;

import utils.ViewportUtil;

import graphics.Camera;

public final class ViewTransform {
   public final Camera camera;
   public float height;
   public int screenDensity;
   public int screenHeight;
   public int screenWidth;
   public final MatrixStack stack;
   /**
    * applyTransform sizes the camera from x, not from this fixed width.
    */
   public final float width = 1.0F;
   public float x;

   public ViewTransform() {
      this.camera = new Camera();
      this.stack = new MatrixStack();
   }

   /**
    * Sets the viewport from the screen fields, then sizes the camera to x by height.
    */
   public final void applyTransform(boolean centered) {
      ViewportUtil.setViewport(this.screenWidth, this.screenHeight, this.screenDensity);
      Camera camera = this.camera;
      float viewportWidth = this.x;
      camera.viewportWidth = viewportWidth;
      float viewportHeight = this.height;
      camera.viewportHeight = viewportHeight;
      // Offsets the camera by half the viewport, e.g. 800 by 480 gives 400, 240.
      if (centered) {
         camera.position.translate(viewportWidth / 2.0F, viewportHeight / 2.0F, 0.0F);
      }

      this.camera.update();
   }
}
