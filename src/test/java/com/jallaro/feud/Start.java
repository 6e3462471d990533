package com.jallaro.feud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the launcher activity in Robolectric for -Dseconds of its clock, then each step of
 * -Dtaps ("x,y" a tap at view pixels, "d:x1,y1,x2,y2" a drag from one point to the other, "k:N" a
 * key code, "w:S" S more seconds, "r" a second start of the app, which keeps its preferences; steps
 * split by ';'),
 * printing the app's log, each screen as it comes up, and the last screen with its banner text.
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
      else if (step.startsWith("w:")) app.run(Double.parseDouble(step.substring(2)));
      else if (step.startsWith("d:")) {
        String[] p = step.substring(2).split(",");
        app.drag(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
      }
      else {
        String[] xy = step.split(",");
        app.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
      }
      app.run(1);
    }
    Object end = app.game().currentState;
    String banner = end instanceof screens.GameScreen
        ? " \"" + ((screens.GameScreen) end).getBannerText() + "\"" : "";
    System.out.println("SCREEN at the end: " + app.screen() + banner
        + (app.activity.isFinishing() ? " (the activity is finishing)" : ""));
  }
}
