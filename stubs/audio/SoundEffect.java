// Stands in for the engine's Sound: play(v) plays it at volume v (nothing is heard; plays are counted).
package audio;

public class SoundEffect {
    public final String path;
    public int plays;
    public float lastVolume;
    public boolean disposed;

    public SoundEffect(String path) {
        this.path = path;
    }

    public long play(float volume) {
        lastVolume = volume;
        // Returns the running play count as the id, unlike libGDX's Sound.play, which returns a
        // sound instance id or -1.
        return ++plays;
    }

    public void dispose() {
        disposed = true;
    }
}
