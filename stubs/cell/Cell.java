// Stands in for the engine's GL profiler: holds the interceptor wrapped around the graphics' GL.
package cell;

import binding.Slots;

public class Cell {
    public final Slots graphics;
    public final Interceptor glInterceptor;
    /**
     * Setting this puts no interceptor in place of the graphics' GL, unlike GLProfiler.enable().
     */
    public boolean enabled;

    public Cell(Slots graphics) {
        this.graphics = graphics;
        this.glInterceptor = new Interceptor(graphics.gl30 != null ? graphics.gl30 : graphics.gl20);
    }
}
