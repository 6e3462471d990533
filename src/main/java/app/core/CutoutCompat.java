/*
 * Static helpers that each make one platform call on their argument: reading a display cutout's
 * left or right safe inset, setting a notification action's semantic action, or setting a window's
 * cutout layout mode.
 */
package app.core;

import android.app.Notification;
import android.view.DisplayCutout;
import android.view.WindowManager;

public final class CutoutCompat {
   public static void readSafeInsetLeft(DisplayCutout cutout) {
      cutout.getSafeInsetLeft();
   }

   public static void readSafeInsetRight(DisplayCutout cutout) {
      cutout.getSafeInsetRight();
   }

   public static void setSemanticAction(Notification.Action.Builder builder) {
      builder.setSemanticAction(0);
   }

   public static void setShortEdgeCutoutMode(WindowManager.LayoutParams params) {
      params.layoutInDisplayCutoutMode = 1;
   }
}
