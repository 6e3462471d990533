/*
 * Drives the settings screen with taps, drags and keys, then checks both the stored preferences
 * and the services that read them. Many checks come after newStart, which tears the activity down
 * and builds a new app, so only stored choices survive. shown and dragTo locate an actor inside
 * its scroll pane and scroll the list until the actor is visible. toggle and volume reach into
 * settings.sections for specific pages. RimColours records the tint in force whenever the rim
 * region is drawn, which shows the palette the board uses.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.board.PieceColors;
import app.game.GamePhase;
import app.render.Image;
import audio.SoundEffect;
import engine.Batch;
import engine.TextureAtlas;
import java.util.HashSet;
import java.util.Set;
import com.badlogic.gdx.math.Vector2;
import scene.Actor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.GameScreen2;
import screens.LobbyScreen;
import screens.MainMenuScreen;
import screens.SettingsScreen;
import screens.TutorialScreen;
import ui.ScrollPane;
import ui.settings.ColorModePage;
import ui.settings.LanguagePage;
import ui.settings.OptionSection;
import ui.settings.SectionLayout;
import ui.settings.SoundTogglePage;
import ui.settings.VolumePage;

/** Settings and sound by taps and drags: sections, volumes, kept choices, languages; Back in a menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  /**
   * newStart replaces this driver, so helpers read the field rather than keeping an older driver.
   */
  private AppDriver app;

  @Before
  public void start() {
    app = new AppDriver();
  }

  private SettingsScreen openSettings() {
    app.tap(ShellTest.openMenu(app).settingsButton);
    app.run(1);
    return (SettingsScreen) app.game().currentState;
  }

  private MainMenuScreen newStart() {
    // The old activity goes through pause, stop and destroy before a new driver starts, so only
    // what was stored reaches the next start.
    app.controller.pause().stop().destroy();
    app = new AppDriver();
    return ShellTest.openMenu(app);
  }

  /** Whether the actor's centre is in the part of the list its scroll pane shows. */
  private static boolean shown(Actor actor) {
    // Precondition: the actor lies inside a ScrollPane, because the walk follows parents until it
    // finds one.
    Actor pane = actor;
    while (!(pane instanceof ScrollPane)) pane = pane.parent;
    // The centre goes from actor space to stage space and then into pane space, so y is measured
    // from the pane's bottom edge; visible means 0 <= y < pane height.
    Vector2 centre = pane.stageToLocal(actor.localToStage(new Vector2(actor.width / 2, actor.height / 2)));
    return centre.y >= 0 && centre.y < pane.height;
  }

  /** Drags the settings list up until the actor shows. */
  private void dragTo(Actor actor) {
    // Each drag moves from y 400 to y 100, at most six times. If the actor is still hidden the
    // loop ends quietly, and the caller's next tap or assert exposes it.
    for (int i = 0; i < 6 && !shown(actor); i++) app.drag(160, 400, 160, 100);
  }

  private static SoundTogglePage toggle(SettingsScreen settings, String key) {
    for (SectionLayout section : settings.sections) {
      for (OptionSection page : section.sections) {
        // Every page of every section is searched by prefKey; a key with no page throws an
        // AssertionError that carries the key.
        if (page instanceof SoundTogglePage && ((SoundTogglePage) page).prefKey.equals(key)) return (SoundTogglePage) page;
      }
    }
    throw new AssertionError(key);
  }

  private static VolumePage volume(SettingsScreen settings, int index) {
    // Volume pages are read from the first section: index 0 is music and index 1 is effects, as
    // the tests use them.
    return (VolumePage) settings.sections.get(0).sections[index].items[0];
  }

  /** A batch that keeps the colour each piece rim is drawn in. */
  private static final class RimColours extends Batch {
    /**
     * Colours are kept as strings in a set, so repeated rims add one entry.
     */
    final Set<String> colours = new HashSet<>();

    @Override
    public void draw(Image region, float x, float y, float originX, float originY, float width, float height,
        float scaleX, float scaleY, float rotation) {
      // Only draws of the region named rim are recorded, using the inherited colour field as the
      // tint at that moment. The cast assumes every image drawn is an atlas region, and super is
      // not called.
      if ("rim".equals(((TextureAtlas.AtlasRegion) region).name)) colours.add(color.toString());
    }
  }

  @Test
  public void everySectionDragsIntoViewAndTheBoardFollowsTheColourMode() {
    SettingsScreen settings = openSettings();
    // At the start only the first section's title is in view; the third needs scrolling.
    assertTrue(shown(settings.sections.get(0).title));
    assertFalse(shown(settings.sections.get(2).title));
    dragTo(settings.sections.get(1).title);
    ColorModePage colours = (ColorModePage) settings.sections.get(2).sections[0].items[0];
    dragTo(colours.modeSelector);
    assertTrue(shown(settings.sections.get(2).title));
    // Tapping cell 2 of the mode selector stores color_mode 1.
    app.tap(colours.modeSelector.cells.get(2).actor);
    assertEquals(1, app.game().preferences.getInteger("color_mode", 0));

    app.tap(settings.backButton);
    app.run(1);
    // Menu cell 1 opens a GameScreen2 match.
    app.tap(((MainMenuScreen) app.game().currentState).menuStage.cells.get(1).actor);
    app.run(1);
    GameScreen2 match = (GameScreen2) app.game().currentState;
    // Up to four setup rounds: tap the first legal square, then the action button, stopping once
    // the phase leaves SETUP.
    for (int i = 0; i < 4 && match.boardView.state.phase == GamePhase.SETUP; i++) {
      MatchTest.tapSquare(app, match, match.boardView.state.legalMoves.get(0));
      app.tap(match.actionButton);
      app.run(1);
    }
    RimColours batch = new RimColours();
    // begin is called before draw so the batch accepts draw calls.
    batch.begin();
    match.boardView.draw(batch, 1);
    // With colour mode 1 the rims use redPalette entry 1 and never entry 0.
    assertTrue(batch.colours.contains(PieceColors.redPalette[1].toString()));
    assertFalse(batch.colours.contains(PieceColors.redPalette[0].toString()));
  }

  @Test
  public void volumesAreStoredAndTheSoundManagerUsesThem() {
    SettingsScreen settings = openSettings();
    // Two minus steps leave music at 0.8, as asserted below.
    app.tap(volume(settings, 0).minusButton);
    app.tap(volume(settings, 0).minusButton);
    // Effects go to the middle of the slider, then one step up.
    app.tap(volume(settings, 1).slider);
    app.tap(volume(settings, 1).plusButton);
    float music = volume(settings, 0).slider.value, effects = volume(settings, 1).slider.value;
    assertEquals(0.8f, music, 0.001f);
    assertTrue(effects > 0.5f && effects < 0.7f);
    // The music player gets the new volume at once, before the screen is left.
    assertEquals(music, app.game().sounds.musicPlayer.getVolume(), 0f);
    app.tap(settings.backButton);
    app.run(1);

    newStart();
    assertEquals(music, app.game().sounds.musicPlayer.getVolume(), 0f);
    settings = openSettings();
    assertEquals(music, volume(settings, 0).slider.value, 0f);
    assertEquals(effects, volume(settings, 1).slider.value, 0f);
    // After the new start, the click effect carries the stored effects volume as its last volume.
    assertEquals(effects, app.game().assetManager.get(SoundEffect.class, "sfx/click.wav").lastVolume, 0f);
  }

  @Test
  public void soundOffAndTheToggleChoicesAreKeptAfterANewStart() {
    SettingsScreen settings = openSettings();
    // Each key is matched with the choice tapped for it: the on icon for true, the off icon for
    // false.
    String[] keys = {"lofi_audio", "hints", "auto_advance", "disable_ai_delay"};
    boolean[] chosen = {true, false, false, true};
    for (int i = 0; i < keys.length; i++) {
      SoundTogglePage page = toggle(settings, keys[i]);
      Actor icon = chosen[i] ? page.onIcon : page.offIcon;
      dragTo(icon);
      app.tap(icon);
    }
    app.tap(settings.backButton);
    app.run(1);
    MainMenuScreen menu = (MainMenuScreen) app.game().currentState;
    // The left flag opens the player menu; its sound button turns sound off.
    app.tap(menu.leftFlag);
    app.run(0.5);
    app.tap(menu.playerMenu.soundButton);
    assertFalse(app.game().sounds.soundOn);

    newStart();
    assertFalse(app.game().sounds.soundOn);
    // With sound off the music volume is 0 although the music slider kept 0.8, and the kept
    // lofi_audio choice picks the lofi menu track.
    assertEquals(0f, app.game().sounds.musicPlayer.getVolume(), 0f);
    assertEquals("mfx/lofi/menu.mp3", app.game().sounds.musicPlayer.path);
    settings = openSettings();
    for (int i = 0; i < keys.length; i++) assertEquals(keys[i], chosen[i], toggle(settings, keys[i]).enabled);
  }

  @Test
  public void germanShowsAfterANewStart() {
    LanguagePage language = openSettings().languageSetting;
    dragTo(language.languageSelector);
    // Cell 2 of the language selector is tapped three times.
    for (int i = 0; i < 3; i++) app.tap(language.languageSelector.cells.get(2).actor);
    // Strings still format in English right after the choice; the German text shows only after the
    // new start.
    assertEquals("Main Menu", app.game().strings.format("MAIN_MENU"));
    assertEquals("Hauptmenü", newStart().getBannerText());
  }

  @Test
  public void theLobbyAsksForNotificationsOnce() {
    app.tap(ShellTest.openMenu(app).menuStage.cells.get(3).actor);
    app.run(1);
    LobbyScreen lobby = (LobbyScreen) app.game().currentState;
    // The first lobby visit opens the notification prompt, which exitButton dismisses.
    assertTrue(lobby.notificationPromptOpen);
    app.tap(lobby.confirmDialog.exitButton);
    app.run(1);

    // After a new start the lobby does not ask again, so dismissing the prompt was stored.
    app.tap(newStart().menuStage.cells.get(3).actor);
    app.run(1);
    assertFalse(((LobbyScreen) app.game().currentState).notificationPromptOpen);
  }

  @Test
  public void backWithThePlayerMenuOpenClosesItAndTheTutorialStays() {
    app.tap(ShellTest.openMenu(app).menuStage.cells.get(2).actor);
    app.run(1);
    TutorialScreen tutorial = (TutorialScreen) app.game().currentState;
    // The right key moves the tutorial's setup stage on from 0; the stage is saved for comparison
    // after Back.
    app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
    app.run(1);
    int stage = tutorial.setupMode.stage;
    assertNotEquals(0, stage);
    app.tap(tutorial.leftFlag);
    app.run(0.5);
    assertTrue(tutorial.playerMenu.isOpen());
    // Back with the player menu open only closes the menu; the tutorial screen and its stage are
    // unchanged.
    app.key(KeyEvent.KEYCODE_BACK);
    app.run(1);
    assertFalse(tutorial.playerMenu.isOpen());
    assertSame(tutorial, app.game().currentState);
    assertEquals(stage, tutorial.setupMode.stage);
  }
}
