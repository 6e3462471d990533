// Stands in for the engine's application listener (create/resize/render/pause/resume/dispose).
package base;

public abstract class BaseGame {
    public BaseGame() {
    }

    public void create() {
    }

    public void resize(int width, int height) {
    }

    public void render() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }
}
