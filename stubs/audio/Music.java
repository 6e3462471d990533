// Stands in for the engine's Music: plays nothing, keeps its state.
package audio;

public class Music {
    public final String path;
    public boolean playing;
    public boolean looping;
    public float volume = 1f;
    public float position;
    public boolean disposed;

    public Music(String path) {
        this.path = path;
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        position = 0f;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    /**
     * The position never advances while playing in this stub, whereas libGDX's getPosition reports
     * how far playback has gone, in seconds.
     */
    public float getPosition() {
        return position;
    }

    public void dispose() {
        playing = false;
        disposed = true;
    }
}
