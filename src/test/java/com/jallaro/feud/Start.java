package com.jallaro.feud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the launcher activity in Robolectric for -Dseconds of its clock, then each step of
 * -Dtaps ("x,y" a tap at view pixels, "d:x,y,x2,y2" a drag, "k:N" a key code, "w:S" S more seconds, also of real time so that the servers' answers arrive, "r" a second start of
 * the app, which keeps its preferences; steps split by ';'),
 * printing the app's log and each screen as it comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() {
    ShadowLog.stream = System.out;
    AppDriver app = new AppDriver();
    double seconds = Double.parseDouble(System.getProperty("seconds", "10"));
    app.run(seconds);
    for (String step : System.getProperty("taps", "").split(";")) {
      if (step.isBlank()) continue;
      System.out.println("STEP " + step);
      if (step.equals("r")) {
        app.controller.pause().stop().destroy();
        app = new AppDriver();
        app.run(seconds);
      } else if (step.startsWith("k:")) app.key(Integer.parseInt(step.substring(2)));
      else if (step.startsWith("w:")) app.await(Double.parseDouble(step.substring(2)), () -> false);
      else if (step.startsWith("d:")) {
        String[] d = step.substring(2).split(",");
        app.drag(Float.parseFloat(d[0]), Float.parseFloat(d[1]), Float.parseFloat(d[2]), Float.parseFloat(d[3]));
      }
      else {
        String[] xy = step.split(",");
        app.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
      }
      app.run(1);
    }
    System.out.println("SCREEN at the end: " + app.screen() + (app.activity.isFinishing() ? " (the activity is finishing)" : ""));
  }
}
