/*
 * Handles clicks on SoundTogglePage icons: action 0 turns the preference on, and any other value
 * turns it off. Each path remembers the old state, writes the owner's field and preference, and
 * resets both icon alphas. When the value actually changed and the owner has a navCallback, it
 * also flushes the preferences and replaces the music player with the menu track from the asset
 * manager. The new player copies the old player's volume, looping and position, and then the old
 * player is stopped. The click sound plays on every click.
 */
package ui.settings;

import app.core.GameScreen;
import app.core.SoundManager;

import support.Paths;

import screens.ScreenNavCallback;

import scene.InputEvent;

import ui.ClickListener;

import audio.Music;

public final class ToggleListener extends ClickListener {
    public final SoundTogglePage owner;
    public final int action;
    public final GameScreen game;

    public ToggleListener(SoundTogglePage owner, GameScreen game, int action) {
        this.action = action;
        this.owner = owner;
        this.game = game;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Only 0 turns the preference on; every other action value falls into default and turns it
        // off.
        switch (action) {
            case 0:
                // prev lets the music swap run only on a real change, so clicking "on" while
                // already on just plays the click.
                boolean prev = owner.enabled;
                owner.enabled = true;
                owner.prefs.putBoolean(owner.prefKey, true);
                owner.onIcon.setColor(1, 1, 1, !owner.enabled ? 0.5f : 1);
                owner.offIcon.setColor(1, 1, 1, owner.enabled ? 0.5f : 1);
                ScreenNavCallback handler = owner.navCallback;
                if (!prev && handler != null) {
                    // reload the menu track and carry over the old track's volume, looping and position
                    GameScreen screen = handler.game;
                    // The flush persists the value just put before the track is swapped.
                    screen.preferences.flush();
                    SoundManager sound = screen.sounds;
                    Music previous = sound.musicPlayer;
                    sound.currentMusic = "menu.mp3";
                    // Paths.join builds the path from "mfx/", the current music folder and the
                    // file name.
                    String path = Paths.join("mfx/", sound.currentMusicFolder(), "menu.mp3");
                    (sound.musicPlayer = sound.assetManager.get(Music.class, path)).setVolume(previous.getVolume());
                    sound.musicPlayer.setLooping(previous.isLooping());
                    // The new track starts and then seeks to the old position before the old one
                    // stops, so playback carries on from the same point.
                    sound.musicPlayer.play();
                    sound.musicPlayer.setPosition(previous.getPosition());
                    previous.stop();
                }
                // The click uses this listener's game, while the music swap uses the handler's
                // game.
                game.sounds.playClick();
                break;
            default:
                prev = owner.enabled;
                owner.enabled = false;
                owner.prefs.putBoolean(owner.prefKey, false);
                owner.onIcon.setColor(1, 1, 1, !owner.enabled ? 0.5f : 1);
                owner.offIcon.setColor(1, 1, 1, owner.enabled ? 0.5f : 1);
                handler = owner.navCallback;
                // The mirror of the "on" case: the swap runs only when the value was on before
                // this click.
                if (prev && handler != null) {
                    // reload the menu track and carry over the old track's volume, looping and position
                    GameScreen screen = handler.game;
                    screen.preferences.flush();
                    SoundManager sound = screen.sounds;
                    Music previous = sound.musicPlayer;
                    sound.currentMusic = "menu.mp3";
                    String path = Paths.join("mfx/", sound.currentMusicFolder(), "menu.mp3");
                    (sound.musicPlayer = sound.assetManager.get(Music.class, path)).setVolume(previous.getVolume());
                    sound.musicPlayer.setLooping(previous.isLooping());
                    sound.musicPlayer.play();
                    sound.musicPlayer.setPosition(previous.getPosition());
                    previous.stop();
                }
                game.sounds.playClick();
                break;
        }
    }
}
