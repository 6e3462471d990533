// Stands in for the engine's Scaling: sizes a source into a target area.
package utils;

import math.Vec2;

public abstract class Scaling {
    public static final Scaling fit = new Scaling() {
        public Vec2 apply(float sw, float sh, float tw, float th) {
            float scale = th / tw > sh / sw ? tw / sw : th / sh;
            return new Vec2(sw * scale, sh * scale);
        }
    };
    public static final Scaling stretch = new Scaling() {
        public Vec2 apply(float sw, float sh, float tw, float th) {
            return new Vec2(tw, th);
        }
    };
    public static final Scaling none = new Scaling() {
        public Vec2 apply(float sw, float sh, float tw, float th) {
            return new Vec2(sw, sh);
        }
    };

    public abstract Vec2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight);
}
