// Stands in for the engine's Vector3 (camera position).
package matrix;

public class MatrixStack {
    public float x, y, z;

    public MatrixStack set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public MatrixStack translate(float x, float y, float z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }
}
