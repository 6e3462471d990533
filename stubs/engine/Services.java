// Stands in for the engine's static service holder (Gdx).
package engine;

import backend.AndroidActivity;
import binding.Slots;
import cell.Phase;
import input.Input;
import instrument.Dial;
import net.Net;

public class Services {
    public static AndroidActivity app;
    public static Slots graphics;
    public static Input input;
    public static Phase gl;
    public static Phase gl20;
    public static Dial gl30;
    public static Net net;

    public Services() {
    }
}
