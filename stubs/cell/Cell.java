// Stands in for the engine's GL profiler: holds the interceptor wrapped around the graphics' GL.
package cell;

import binding.Slots;

public class Cell {
    public final Slots graphics;
    public final Interceptor value;
    public boolean ready;

    public Cell(Slots graphics) {
        this.graphics = graphics;
        this.value = new Interceptor(graphics.secondary != null ? graphics.secondary : graphics.primary);
    }
}
