// Stands in for the engine's Scaling: sizes a source into a target area.
package utils;

import com.badlogic.gdx.math.Vector2;

public abstract class Scaling {
    public static final Scaling fit = new Scaling() {
        public Vector2 apply(float sw, float sh, float tw, float th) {
            float scale = th / tw > sh / sw ? tw / sw : th / sh;
            return new Vector2(sw * scale, sh * scale);
        }
    };
    public static final Scaling stretch = new Scaling() {
        public Vector2 apply(float sw, float sh, float tw, float th) {
            return new Vector2(tw, th);
        }
    };
    public static final Scaling none = new Scaling() {
        public Vector2 apply(float sw, float sh, float tw, float th) {
            return new Vector2(sw, sh);
        }
    };

    /**
     * Each call returns a new vector here. libGDX's Scaling reuses one shared vector.
     */
    public abstract Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight);
}
