/*
 * Plays the taps script against the app in one Robolectric test: each step is matched by prefix in
 * a fixed order and becomes an AppDriver call, and the 'r' and 'n' steps swap in a new driver that
 * later steps use. Each step is then followed by printing notifications where relevant, draining
 * the recorded activity starts and one more second of run time.
 */
package com.jallaro.feud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import badge.BadgeUpdater;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the launcher activity in Robolectric for -Dseconds of its clock, then each step of
 * -Dtaps ("x,y" a tap at view pixels, "d:x1,y1,x2,y2" a drag from one point to the other, "k:N" a
 * key code, "t:TEXT" TEXT typed, "w:S" S more seconds, also of real time so that the servers'
 * answers arrive, "r" a second start of the app, which keeps its preferences; "p:k=v,k=v" a push
 * with that data, "b" / "f" the app to the background / front, "n" a tap on the newest
 * notification; steps split by ';'),
 * printing the app's log, each screen as it comes up, each activity the app starts, and the last
 * screen with its banner text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    // Robolectric's captured Log calls go to standard out, where they interleave with the STEP
    // lines.
    ShadowLog.stream = System.out;
    AppDriver app = new AppDriver();
    double seconds = Double.parseDouble(System.getProperty("seconds", "10"));
    app.run(seconds);
    for (String step : System.getProperty("taps", "").split(";")) {
      // An empty taps property splits to one empty string, and ';;' leaves an empty step between;
      // both are skipped here.
      if (step.isBlank()) continue;
      System.out.println("STEP " + step);
      if (step.equals("r")) {
        app.controller.pause().stop().destroy();
        app = new AppDriver();
        app.run(seconds);
      } else if (step.startsWith("p:")) {
        Map<String, String> data = new LinkedHashMap<>();
        // Each pair splits at its first '=' only, so 'p:type=turn,msg=a=b' gives {type=turn,
        // msg=a=b}. A pair with no '=' throws, and a repeated key keeps its last value.
        for (String pair : step.substring(2).split(",")) data.put(pair.split("=")[0], pair.split("=", 2)[1]);
        AppDriver.push(data);
      } else if (step.equals("b")) app.background();
      else if (step.equals("f")) app.foreground();
      else if (step.equals("n")) app = app.tapNotification();
      else if (step.startsWith("k:")) app.key(Integer.parseInt(step.substring(2)));
      else if (step.startsWith("w:")) app.await(Double.parseDouble(step.substring(2)), () -> false);
      else if (step.startsWith("d:")) {
        String[] ends = step.substring(2).split(",");
        // Takes exactly four numbers: 'd:100,800,100,200' drags from (100,800) to (100,200), and
        // fewer than four throw.
        app.drag(Float.parseFloat(ends[0]), Float.parseFloat(ends[1]), Float.parseFloat(ends[2]), Float.parseFloat(ends[3]));
      }
      else if (step.startsWith("t:")) app.type(step.substring(2));
      else {
        // Any step left unmatched is read as 'x,y', so a step that is not two numbers throws and
        // fails the test.
        String[] xy = step.split(",");
        app.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
      }
      // && binds tighter than ||, so the length check keeps steps such as 'bf' or 'fn' from
      // passing the contains test.
      if (step.startsWith("p:") || step.length() == 1 && "bfn".contains(step)) printNotifications();
      // getNextStartedActivity removes the recorded intents one at a time and gives null when none
      // are left, so this drains every start made during the step.
      for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        System.out.println("ACTIVITY started: " + started.getAction() + " " + started.getDataString());
      }
      // So a 'w:2' step advances three seconds in all.
      app.run(1);
    }
    Object end = app.game().currentState;
    String banner = end instanceof screens.GameScreen
        ? " \"" + ((screens.GameScreen) end).getBannerText() + "\"" : "";
    System.out.println("SCREEN at the end: " + app.screen() + banner
        + (app.activity.isFinishing() ? " (the activity is finishing)" : ""));
  }

  /** Prints the notifications the app shows (channel, title and text) and its badge count. */
  private static void printNotifications() {
    NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    // Prints every notification the shadow still holds, so one posted earlier prints again after
    // each later push, b, f or n step.
    for (Notification notification : shadowOf(manager).getAllNotifications()) {
      System.out.println("NOTIFICATION on " + notification.getChannelId() + ": " + notification.extras.get(Notification.EXTRA_TITLE)
          + " / " + notification.extras.get(Notification.EXTRA_TEXT));
    }
    System.out.println("NOTIFICATIONS shown: " + shadowOf(manager).size() + ", badge " + BadgeUpdater.count);
  }
}
