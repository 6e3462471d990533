/*
 * Drives a fresh app under Robolectric through its first launch: a brand splash while
 * transitioning, then the welcome screen, and one tap that records "seen_welcome" in the
 * "preferences" store and moves to the main menu. A second driver then starts straight at the main
 * menu because the flag persists.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.BrandSplashScreen;
import screens.MainMenuScreen;
import screens.WelcomeScreen;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  @Test
  public void firstRunShowsSplashThenWelcomeUntilTappedOnce() {
    AppDriver app = new AppDriver();
    app.run(1);
    assertTrue(app.game().transitioning);
    assertTrue(app.game().splashScreen instanceof BrandSplashScreen);
    app.run(2);
    assertEquals(WelcomeScreen.class, app.game().currentState.getClass());

    app.run(1);
    app.tap(160, 200);
    app.run(1);
    assertTrue(app.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        .getBoolean("seen_welcome", false));
    assertEquals(MainMenuScreen.class, app.game().currentState.getClass());

    // A new driver shares the application's preferences, so the saved flag skips the welcome
    // screen this time.
    AppDriver again = new AppDriver();
    again.run(3);
    assertEquals(MainMenuScreen.class, again.game().currentState.getClass());
  }
}
