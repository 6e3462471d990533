/*
 * Checks the main menu and the frame its screens share, using taps and keys on an AppDriver.
 * openMenu is the common entry point that the other test classes also use. It runs the app, taps
 * past the welcome screen when one appears, and returns the menu. Each test builds its own driver,
 * so no test depends on another's state.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.AiSelectScreen;
import screens.GameScreen2;
import screens.LobbyScreen;
import screens.MainMenuScreen;
import screens.SettingsScreen;
import screens.TutorialScreen;
import screens.WelcomeScreen;

/** The main menu, its credits and links, and the frame every screen shares, driven by taps and keys. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
  static MainMenuScreen openMenu(AppDriver app) {
    // Three seconds of run time may still end on the welcome screen; a tap at 160,200 and 1.5 more
    // seconds move on. If the result is not the main menu, the cast throws.
    app.run(3);
    if (app.game().currentState instanceof WelcomeScreen) {
      app.tap(160, 200);
      app.run(1.5);
    }
    return (MainMenuScreen) app.game().currentState;
  }

  @Test
  public void eachMenuButtonOpensItsScreen() {
    // Menu cells in order: 0 AI select, 1 match, 2 tutorial, 3 lobby; settings has its own button.
    Class<?>[] targets = {AiSelectScreen.class, GameScreen2.class, TutorialScreen.class, LobbyScreen.class};
    for (int i = 0; i < targets.length; i++) {
      // A fresh driver for each button, so each tap starts from the menu itself.
      AppDriver app = new AppDriver();
      MainMenuScreen menu = openMenu(app);
      app.tap(menu.menuStage.cells.get(i).actor);
      app.run(1);
      assertEquals(targets[i], app.game().currentState.getClass());
    }
    AppDriver app = new AppDriver();
    app.tap(openMenu(app).settingsButton);
    app.run(1);
    assertEquals(SettingsScreen.class, app.game().currentState.getClass());
  }

  @Test
  public void creditsSlideInAndBackClosesThem() {
    AppDriver app = new AppDriver();
    MainMenuScreen menu = openMenu(app);
    app.tap(menu.creditsButton);
    app.run(1);
    // Credits mode swaps the banner to "Thanks"; Back leaves the mode while staying on the menu.
    assertTrue(menu.creditsMode);
    assertEquals("Thanks", menu.getBannerText());
    app.key(KeyEvent.KEYCODE_BACK);
    app.run(1);
    assertFalse(menu.creditsMode);
  }

  @Test
  public void socialIconAndPatronsPanelOpenTheirPages() {
    AppDriver app = new AppDriver();
    MainMenuScreen menu = openMenu(app);
    app.tap(menu.creditsButton);
    app.run(1);
    // The top row of the credits sits under the top border; its lower edge shows.
    app.tap(menu.discordButton, 32, 8);
    // The tap starts a view intent for the social page, which the shadow activity records.
    Intent intent = shadowOf(app.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("https://discord.gg/example-studio", intent.getDataString());
    app.tap(menu.patreon.patreonButton);
    intent = shadowOf(app.activity).getNextStartedActivity();
    // The patrons button must also start an activity; it is checked for null before its data is
    // read.
    assertNotNull(intent);
    assertEquals("https://www.patreon.com/ExampleStudio", intent.getDataString());
  }

  @Test
  public void gearFlagOpensThePlayerMenuAndATapOutsideClosesIt() {
    AppDriver app = new AppDriver();
    MainMenuScreen menu = openMenu(app);
    app.tap(menu.leftFlag);
    app.run(0.5);
    // The gear flag opens only the player menu, not the account menu.
    assertTrue(menu.playerMenu.isOpen());
    assertFalse(menu.accountMenu.isOpen());
    // A tap at 300,380 lands outside the open menu and closes it.
    app.tap(300, 380);
    app.run(0.5);
    assertFalse(menu.playerMenu.isOpen());
  }

  @Test
  public void backOpensThePlayerMenuThenLeavesTheApp() {
    AppDriver app = new AppDriver();
    MainMenuScreen menu = openMenu(app);
    // The first Back opens the player menu and keeps the activity running; the second Back
    // finishes the activity.
    app.key(KeyEvent.KEYCODE_BACK);
    app.run(0.5);
    assertTrue(menu.playerMenu.isOpen());
    assertFalse(app.activity.isFinishing());
    app.key(KeyEvent.KEYCODE_BACK);
    app.run(0.5);
    assertTrue(app.activity.isFinishing());
  }
}
