package com.jallaro.feud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.GameScreen;
import app.render.ViewTransform;
import engine.Services;
import math.Vec2;
import scene.Actor;
import server.Servers;

import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the launcher activity under Robolectric as a user would: frames, taps and keys. The
 * stand-in servers run on loopback first; the device has an id and checks host names against the
 * certificate's names, as Android does.
 */
public final class AppDriver {
  public final ActivityController<AndroidLauncher> controller;
  public final AndroidLauncher activity;
  private Object lastScreen;

  static {
    Servers.start();
    HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
      try {
        for (List<?> name : ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames()) {
          if (host.equalsIgnoreCase(String.valueOf(name.get(1)))) return true;
        }
      } catch (Exception e) {
        // not verified
      }
      return false;
    });
  }

  public AppDriver() {
    android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
      Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString().substring(0, 16));
    }
    controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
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
    for (long ms = 0; ms < seconds * 1000; ms += 16) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      Object current = game().transitioning ? game().fadeOverlay : game().currentState;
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
    for (long ms = 0; ms < seconds * 1000 && !until.getAsBoolean(); ms += 16) {
      try {
        Thread.sleep(16);
      } catch (InterruptedException e) {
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
    run(0.05);
    view().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    run(0.05);
  }

  /** A drag from one point of the view to another (pixels from the top left), in ten moves. */
  public void drag(float x, float y, float toX, float toY) {
    long now = SystemClock.uptimeMillis();
    view().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) {
      run(0.016);
      view().dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
    }
    view().dispatchTouchEvent(MotionEvent.obtain(now, now + 176, MotionEvent.ACTION_UP, toX, toY, 0));
    run(0.05);
  }

  /** A tap at the centre of an actor on its stage, as a finger would give it. */
  public void tap(Actor actor) {
    tap(actor, actor.width / 2, actor.height / 2);
  }

  /** A tap at a point of an actor, in its own coordinates (y up). */
  public void tap(Actor actor, float localX, float localY) {
    Vec2 p = actor.localToStage(new Vec2(localX, localY));
    ViewTransform t = actor.stage.transform;
    float x = ((p.x - t.camera.position.x) / (t.worldWidth / 2) + 1) / 2 * t.screenWidth;
    float glY = ((p.y - t.camera.position.y) / (t.worldHeight / 2) + 1) / 2 * t.screenHeight + t.screenY;
    tap(x, Services.graphics.height - glY);
  }

  public void key(int code) {
    view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    run(0.05);
  }
}
