package com.jallaro.feud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.GameScreen;
import app.render.ViewTransform;
import engine.Services;
import math.Vec2;
import scene.Actor;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the launcher activity under Robolectric as a user would: frames, taps, drags and keys. */
public final class AppDriver {
  public final ActivityController<AndroidLauncher> controller;
  public final AndroidLauncher activity;
  private Object lastScreen;

  public AppDriver() {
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

  /** A finger pressed at (x1,y1), moved to (x2,y2) in ten steps, a frame each, and lifted. */
  public void drag(float x1, float y1, float x2, float y2) {
    long now = SystemClock.uptimeMillis();
    view().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
    for (int i = 1; i <= 10; i++) {
      run(0.016);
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
