// Stands in for the engine's MathUtils.
package math;

import java.util.Random;

public class Rng {
    public static Random random = new Random();

    public static float clamp(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }
}
