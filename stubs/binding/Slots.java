// Stands in for the engine's Graphics (screen size, frame time, GL handles).
package binding;

import cell.Phase;
import instrument.Dial;

public class Slots {
    public int width;
    public int height;
    public float deltaTime;
    public int framesPerSecond;
    public int insetTop;
    public int insetBottom;
    public Phase gl20;
    public Dial gl30;
}
