// Stands in for the engine's GL profiling interceptor: passes calls on and counts them.
package cell;

public class Interceptor extends instrument.Dial {
    public final Phase target;
    public int textureBindings;
    public int drawCalls;
    public int shaderSwitches;
    public final Counter vertexCount = new Counter();

    public Interceptor(Phase target) {
        this.target = target;
    }

    @Override
    public void clearColor(float r, float g, float b) {
        // No counter here is ever incremented, whereas libGDX's interceptor counts every GL call
        // it passes on.
        super.clearColor(r, g, b);
        if (target != null) target.clearColor(r, g, b);
    }

    @Override
    public void clear() {
        super.clear();
        if (target != null) target.clear();
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        super.setViewport(x, y, width, height);
        if (target != null) target.setViewport(x, y, width, height);
    }

    public static class Counter {
        public int count;
        public float total;

        public void put(float value) {
            count++;
            total += value;
        }

        public void reset() {
            count = 0;
            total = 0;
        }
    }
}
