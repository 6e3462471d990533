/*
 * Plays game music and sound effects from the asset container, and keeps the sound-on state and
 * per-category volumes in step with the game's preferences. Asset paths start with mfx/ or sfx/,
 * followed by a folder and a file name; the music folder is lofi/ or hifi/, depending on the
 * lofi_audio preference. Assets must be loaded through the load methods before the play methods
 * fetch them. Muting keeps music playing at volume zero, so turning sound back on restores the
 * stored volume.
 */
package app.core;

import support.Paths;

import audio.Music;
import audio.SoundEffect;

import com.badlogic.gdx.utils.ObjectMap;

import java.util.HashMap;

public final class SoundManager {
   /**
    * The single track started by playMusicFrom; it is null until the first play and is stopped
    * before being replaced.
    */
   public Music musicPlayer;
   public final Container assetManager;
   public final GameScreen game;
   public boolean soundOn;
   public String currentMusic;
   public final HashMap<String, Float> volumes;

   public SoundManager(GameScreen game, Container assetManager) {
      this.game = game;
      this.assetManager = assetManager;
      // Defaults to sound on and both volumes at 1.0 when the preferences have no entry.
      this.soundOn = game.preferences.prefs.getBoolean("sound_on", true);
      this.volumes = new HashMap<>();
      this.volumes.put("music_volume", game.preferences.prefs.getFloat("music_volume", 1.0F));
      this.volumes.put("sfx_volume", game.preferences.prefs.getFloat("sfx_volume", 1.0F));
      // Both click effects, and the menu track in both folders, are loaded at construction, so
      // they are available whichever audio folder is chosen later.
      this.loadSfxFrom("click.wav", "");
      this.loadSfxFrom("clicks.wav", "");
      this.loadMusicFrom("menu.mp3", "lofi/");
      this.loadMusicFrom("menu.mp3", "hifi/");
   }

   public final void playClicks() {
      this.playSfxFrom("clicks.wav", "");
   }

   public final void playClick() {
      this.playSfxFrom("click.wav", "");
   }

   public final String currentMusicFolder() {
      String folder;
      if (this.game.preferences.prefs.getBoolean("lofi_audio", false)) {
         folder = "lofi/";
      } else {
         folder = "hifi/";
      }

      return folder;
   }

   public final boolean isMusicLoaded(String name) {
      // With lofi_audio set and name menu.mp3, the key checked is mfx/lofi/menu.mp3; the result is
      // true only if the Music cache holds that key.
      StringBuilder builder = new StringBuilder("mfx/");
      builder.append(this.currentMusicFolder());
      builder.append(name);
      String path = builder.toString();
      boolean loaded;
      // The cache is read under the asset manager's lock.
      synchronized(this.assetManager) {
         ObjectMap map = this.assetManager.cache.find(Music.class);
         loaded = false;
         if (map != null && map.get(path) != null) {
            loaded = true;
         }
      }

      return loaded;
   }

   public final void loadMusic(String name) {
      this.loadMusicFrom(name, this.currentMusicFolder());
   }

   public final void loadMusicFrom(String name, String folder) {
      String path = Paths.join("mfx/", folder, name);
      this.assetManager.load(Music.class, path);
   }

   public final void loadSfxFrom(String name, String folder) {
      String path = Paths.join("sfx/", folder, name);
      this.assetManager.load(SoundEffect.class, path);
   }

   public final void playMusicFrom(String name, String folder, boolean looping) {
      Music previous = this.musicPlayer;
      // Stopping the previous track first means at most one track started here plays at a time.
      if (previous != null) {
         previous.stop();
      }

      this.currentMusic = name;
      String path = Paths.join("mfx/", folder, name);
      (this.musicPlayer = this.assetManager.get(Music.class, path)).setLooping(looping);
      float volume;
      // Muted music still plays at volume 0, so setSoundOn can bring it back at the stored
      // music_volume.
      if (this.soundOn) {
         volume = this.volumes.get("music_volume");
      } else {
         volume = 0.0F;
      }

      this.musicPlayer.setVolume(volume);
      this.musicPlayer.play();
   }

   public final void playMusic(String name) {
      this.playMusicFrom(name, this.currentMusicFolder(), true);
   }

   public final void playSfx(String name) {
      this.playSfxFrom(name, this.currentMusicFolder());
   }

   public final void playSfxFrom(String name, String folder) {
      String path = Paths.join("sfx/", folder, name);
      if (!this.soundOn) {
         this.assetManager.get(SoundEffect.class, path).play(0.0F);
      } else {
         SoundEffect sound = this.assetManager.get(SoundEffect.class, path);
         float volume = this.volumes.get("sfx_volume");
         sound.play(volume);
      }
   }

   /**
    * Persists the setting at once and applies it to the current track: music_volume when on, 0
    * when off. Effects pick up the change on their next play.
    */
   public final void setSoundOn(boolean soundOn) {
      this.soundOn = soundOn;
      this.game.preferences.putBoolean("sound_on", soundOn).flush();
      Music music = this.musicPlayer;
      if (music != null) {
         float volume;
         if (this.soundOn) {
            volume = this.volumes.get("music_volume");
         } else {
            volume = 0.0F;
         }

         music.setVolume(volume);
      }

   }

   /**
    * Stores a volume (music_volume or sfx_volume) and uses it at once: the playing track's
    * volume, and the next effect's.
    */
   public final void setVolume(String key, float volume) {
      // key must be music_volume or sfx_volume, because volumes.get returns null for any other key
      // and unboxing that null for the comparison throws NullPointerException. An unchanged value
      // returns early without writing preferences.
      if (this.volumes.get(key) == volume) {
         return;
      }

      this.volumes.put(key, volume);
      this.game.preferences.putFloat(key, volume).flush();
      // Only music is adjusted live, and only while sound is on; a muted track stays at 0 until
      // setSoundOn.
      if (this.soundOn && this.musicPlayer != null && "music_volume".equals(key)) {
         this.musicPlayer.setVolume(volume);
      }

   }

   public final void unloadMusicFrom(String name, String folder) {
      String path = Paths.join("mfx/", folder, name);
      this.assetManager.unload(path);
   }

   public final void unloadSfxFrom(String name, String folder) {
      String path = Paths.join("sfx/", folder, name);
      this.assetManager.unload(path);
   }
}
