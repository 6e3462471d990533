/*
 * Runs one launcher activity under Robolectric and turns test steps into touch and key events on
 * its content view, advancing the main looper in 16 ms frames. Loading the class starts the
 * servers and installs a host name verifier once per JVM. Each constructor prepares the process
 * with startProcess, then builds the activity. Every input helper ends by running frames so the
 * app reacts before the next step; push and the notification helpers work on the application
 * rather than on one driver.
 */
package com.jallaro.feud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.GameScreen;
import app.crossbow.MultiTask;
import app.render.ViewTransform;
import engine.Services;
import com.badlogic.gdx.math.Vector2;
import scene.Actor;
import server.Servers;

import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the launcher activity under Robolectric as a user would: frames, taps, drags and keys. The
 * stand-in servers run on loopback first; the device has an id and checks host names against the
 * certificate's names, as Android does.
 */
public final class AppDriver {
  public final ActivityController<AndroidLauncher> controller;
  public final AndroidLauncher activity;
  /**
   * The screen that run printed last, so a line is printed only when the screen changes.
   */
  private Object lastScreen;
  /**
   * Whether the activity is resumed; tapNotification reads it to choose between a plain new intent
   * and a restart first.
   */
  private boolean inFront = true;
  /**
   * The Application that startProcess last prepared. Robolectric gives each test a new one, so the
   * identity check runs the setup once per test.
   */
  private static Application process;

  /**
   * Makes the manifest's content providers once per process (per test), as the platform does before
   * the first activity; Robolectric leaves them out.
   */
  @SuppressWarnings("unchecked")
  public static void startProcess() {
    Application app = RuntimeEnvironment.getApplication();
    if (app == process) return;
    process = app;
    // A device of its own for each test (its own account at the stand-in backend); a second start keeps it.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString().substring(0, 16));
    try {
      for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
        // Each provider the manifest declares is created by reflection and attached under its
        // authority. A missing class or package stops the test with an IllegalStateException.
        Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(info.name), info.authority);
      }
    } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  static {
    Servers.start();
    HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
      try {
        for (List<?> name : ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames()) {
          // Each alternative name is a list of type and value; only the value, element 1, is
          // compared, ignoring case.
          if (host.equalsIgnoreCase(String.valueOf(name.get(1)))) return true;
        }
      } catch (Exception e) {
        // not verified
      }
      // Reached when no name matches or reading the certificate throws, for example when it has no
      // alternative names and the loop gets null.
      return false;
    });
  }

  public AppDriver() {
    this(null);
  }

  /** Starts the launcher with the given intent (null: the launcher's own). */
  public AppDriver(Intent intent) {
    startProcess();
    controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
    activity = controller.get();
  }

  public GameScreen game() {
    return (GameScreen) activity.listener;
  }

  public String screen() {
    Object current = game().currentState;
    return current == null ? "none" : current.getClass().getName();
  }

  /** Runs the app for the given seconds of its clock, a frame at a time, printing each new screen. */
  public void run(double seconds) {
    // Steps in 16 ms frames until the total reaches the time, rounding up. run(0.05) makes four
    // frames (at 0, 16, 32 and 48), 64 ms in all, and run(1) makes sixty-three.
    for (long ms = 0; ms < seconds * 1000; ms += 16) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      // While a transition runs, the splash screen is reported instead of the current state.
      Object current = game().transitioning ? game().splashScreen : game().currentState;
      if (current != lastScreen) {
        lastScreen = current;
        System.out.println("SCREEN " + current.getClass().getName());
      }
    }
  }

  /**
   * Runs frames in step with real time (the servers answer in real time) until the condition holds
   * or the seconds pass; returns the condition.
   */
  public boolean await(double seconds, BooleanSupplier until) {
    // The condition is tested before every pass and once more on return. Each pass sleeps 16 ms of
    // real time, then runs exactly one 16 ms frame, so await(5, ...) makes at most 313 passes.
    for (long ms = 0; ms < seconds * 1000 && !until.getAsBoolean(); ms += 16) {
      try {
        Thread.sleep(16);
      } catch (InterruptedException e) {
        // An interrupt ends the waiting early, and the final check still decides the result.
        break;
      }
      run(0.016);
    }
    return until.getAsBoolean();
  }

  public View view() {
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /** A tap at view pixels (x from the left, y from the top). */
  public void tap(float x, float y) {
    long now = SystemClock.uptimeMillis();
    view().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    // Frames between down and up let the app see a press before the release, which is stamped 50
    // ms later.
    run(0.05);
    view().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    run(0.05);
  }

  /** A finger pressed at (x1,y1), moved to (x2,y2) in ten steps, a frame each, and lifted. */
  public void drag(float x1, float y1, float x2, float y2) {
    long now = SystemClock.uptimeMillis();
    view().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
    for (int i = 1; i <= 10; i++) {
      run(0.016);
      // The steps are linear: from y 400 to 100 the finger passes 370, 340 and so on, landing
      // exactly on 100 at the tenth step.
      float x = x1 + (x2 - x1) * i / 10, y = y1 + (y2 - y1) * i / 10;
      view().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
    }
    view().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    run(0.05);
  }

  /** A tap at the centre of an actor on its stage, as a finger would give it. */
  public void tap(Actor actor) {
    tap(actor, actor.width / 2, actor.height / 2);
  }

  /** A tap at a point of an actor, in its own coordinates (y up). */
  public void tap(Actor actor, float localX, float localY) {
    Vector2 point = actor.localToStage(new Vector2(localX, localY));
    ViewTransform transform = actor.stage.transform;
    // Maps the stage point to screen pixels. Its offset from the camera, divided by half the world
    // width, gives -1 to 1; shifting and halving gives 0 to 1, which is scaled by screenWidth.
    // With camera x 160, world width 320 and screen width 1080, stage x 240 gives 810.
    float x = ((point.x - transform.camera.position.x) / (transform.worldWidth / 2) + 1) / 2 * transform.screenWidth;
    // The same steps for y, plus screenY, give a bottom-up position, which the next line flips to
    // the view's top-down pixels.
    float glY = ((point.y - transform.camera.position.y) / (transform.worldHeight / 2) + 1) / 2 * transform.screenHeight + transform.screenY;
    tap(x, Services.graphics.height - glY);
  }

  /** Types text on the device's keyboard into the focused field. */
  public void type(String text) {
    // The virtual keyboard's key map turns the characters into the key events a keyboard would
    // send for them.
    for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
      view().dispatchKeyEvent(event);
    }
    run(0.05);
  }

  public void key(int code) {
    view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    run(0.05);
  }

  /** Sends the app to the background (the launcher paused and stopped). */
  public void background() {
    controller.pause().stop();
    inFront = false;
  }

  /** Brings the app back to the front. */
  public void foreground() {
    controller.restart().resume();
    inFront = true;
  }

  /**
   * Delivers a push with the given data as Firebase does on this device: its service start queues
   * the message and the platform starts the messaging service that the manifest names.
   */
  @SuppressWarnings("unchecked")
  public static void push(Map<String, String> data) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
    message.putExtra("from", "stand-in");
    // Each data entry becomes a string extra next to the from extra.
    data.forEach(message::putExtra);
    new MultiTask(app, message, 3).call();
    // The next service recorded as started is taken from Robolectric's record and run through
    // create, one start command and destroy.
    Intent start = shadowOf(app).getNextStartedService();
    Robolectric.buildService((Class<? extends Service>) Class.forName(start.getComponent().getClassName()), start)
        .create().startCommand(0, 1).destroy();
  }

  /** The newest notification the app shows, or null. */
  public static Notification newestNotification() {
    NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    // The notification with the latest when wins; with no notifications the result is null.
    return shadowOf(manager).getAllNotifications().stream()
        .max(Comparator.comparingLong(n -> n.when)).orElse(null);
  }

  /** Taps the newest notification. */
  public AppDriver tapNotification() throws Exception {
    return tapNotification(newestNotification());
  }

  /**
   * Taps the notification: its content intent starts the launcher, which gets it in onNewIntent
   * and comes to the front while it lives, else starts with it. Returns the app's driver.
   */
  public AppDriver tapNotification(Notification notification) throws Exception {
    notification.contentIntent.send();
    // Sending the content intent only records the start, so the launched intent is read back from
    // Robolectric's record of started activities.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // A destroyed activity is left alone: a new driver starts the launcher with the intent and is
    // returned instead.
    if (activity.isDestroyed()) return new AppDriver(intent);
    if (inFront) {
      controller.newIntent(intent);
    } else {
      // A stopped activity is restarted before the new intent and resumed after it.
      controller.restart().newIntent(intent).resume();
      inFront = true;
    }
    return this;
  }
}
