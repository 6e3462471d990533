// Stands in for the engine's orthographic camera.
package graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Camera {
    public float viewportWidth;
    public float viewportHeight;
    public final Vector3 position = new Vector3();
    public final Matrix4 combined = new Matrix4();

    public void update() {
        // Ignores zoom, unlike OrthographicCamera, and builds no view matrix.
        float halfW = viewportWidth / 2f, halfH = viewportHeight / 2f;
        combined.setToOrtho(position.x - halfW, position.x + halfW, position.y - halfH, position.y + halfH, 0f, 1f);
    }
}
