package actions;

import ui.scene.Action;

/**
 * Moves the target so that its alignment point ends at (endX, endY), starting from where that
 * point was when the action began.
 */
public final class AlignedMoveToAction extends Action {
   
   public int alignment = 12;
   public float startX, startY, endX, endY;

   public AlignedMoveToAction(float duration) {
      this.duration = duration;
   }
   
   @Override
   public final void begin() {
      float startX = target.x;
      // With bit 8 clear, the start is shifted by half the width. For example, x 100 and width 40
      // give a start of 120.
      if ((alignment & 8) == 0)
         startX += target.width / 2;
      this.startX = startX;
      float startY = target.y;
      if ((alignment & 4) == 0)
         startY += target.height / 2;
      this.startY = startY;
   }
   
   /**
    * The second setPosition always overrides the first, so the final position is the start-to-end
    * interpolation.
    */
   @Override
   public final void update(float percent) {
      float x, y;
      // First place the target along the line from the origin to the end point
      if (percent == 0)
         x = y = 0;
      
      else if (percent == 1) {
         x = endX;
         y = endY;
      }
      
      else {
         x = 0 + (endX - 0) * percent;
         y = 0 + (endY - 0) * percent;
      }
      
      target.setPosition(x, y, alignment);

      // Then place it along the line from the start point to the end point
      x = startX + (endX - startX) * percent;
      y = startY + (endY - startY) * percent;
      target.setPosition(x, y, alignment);
   }
   
   @Override
   public final void reset() {
      // Restores the initial alignment so a reused action does not keep the previous one.
      super.reset();
      alignment = 12;
   }
}
