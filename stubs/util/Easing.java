// Stands in for the engine's Interpolation and its instances.
package util;

public class Easing {
    public interface Interpolator {
        float apply(float a);

        default float apply(float start, float end, float a) {
            return start + (end - start) * apply(a);
        }
    }

    public static final Interpolator linear = a -> a;
    public static final Interpolator smooth = a -> a * a * (3 - 2 * a);
    public static final Interpolator pow2Out = a -> 1 - (1 - a) * (1 - a);
    public static final Interpolator fade = a -> a * a * a * (a * (a * 6 - 15) + 10);
    public static final Interpolator swingOut = a -> {
        float b = a - 1;
        return b * b * ((2f + 1) * b + 2f) + 1;
    };
    public static final Interpolator sine = a -> (1 - (float) Math.cos(a * Math.PI)) / 2;
    public static final Interpolator pow3Out = a -> 1 - (1 - a) * (1 - a) * (1 - a);
    public static final Interpolator pow3In = a -> a * a * a;
}
