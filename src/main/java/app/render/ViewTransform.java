package app.render;

import com.badlogic.gdx.math.Vector3;

import utils.ViewportUtil;

import graphics.Camera;

public final class ViewTransform {
   public final Camera camera;
   public float worldHeight;
   public int screenY;
   public int screenHeight;
   public int screenWidth;
   public final Vector3 stack;
   /**
    * applyTransform sizes the camera from worldWidth, not from this fixed width.
    */
   public final float width = 1.0F;
   public float worldWidth;

   public ViewTransform() {
      this.camera = new Camera();
      this.stack = new Vector3();
   }

   /**
    * Sets the viewport from the screen fields, then sizes the camera to worldWidth by worldHeight.
    */
   public final void applyTransform(boolean centered) {
      ViewportUtil.setViewport(this.screenY, this.screenWidth, this.screenHeight);
      camera.viewportWidth = this.worldWidth;
      camera.viewportHeight = this.worldHeight;
      // Offsets the camera by half the viewport, e.g. 800 by 480 gives 400, 240.
      if (centered) {
         camera.position.set(this.worldWidth / 2.0F, this.worldHeight / 2.0F, 0.0F);
      }

      this.camera.update();
   }
}
