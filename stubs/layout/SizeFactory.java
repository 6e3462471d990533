// Stands in for the engine's layout Value: a size computed from an actor (fixed, or a share of a width/height).
package layout;

import scene.Actor;

public abstract class SizeFactory {
    public static final Fixed ZERO = new Fixed(0);

    /** The size for the given actor (the cell's actor when used by a table). */
    public abstract float get(Actor context);

    public float get() {
        return get(null);
    }

    /** A share of the actor's width (of the context's width when actor is null). */
    public static SizeFactory percent(final float percent, final Actor actor) {
        return new SizeFactory() {
            @Override
            public float get(Actor context) {
                Actor a = actor != null ? actor : context;
                // A null actor and a null context give 0 here, whereas libGDX's Value.percentWidth
                // throws at once on a null actor.
                return a == null ? 0 : a.width * percent;
            }
        };
    }

    /** A share of the actor's height (of the context's height when actor is null). */
    public static SizeFactory percentHeight(final float percent, final Actor actor) {
        return new SizeFactory() {
            @Override
            public float get(Actor context) {
                Actor a = actor != null ? actor : context;
                return a == null ? 0 : a.height * percent;
            }
        };
    }

    /** A fixed size. */
    public static class Fixed extends SizeFactory {
        public final float value;

        public Fixed(float value) {
            this.value = value;
        }

        public static Fixed of(float value) {
            return value == 0 ? ZERO : new Fixed(value);
        }

        @Override
        public float get(Actor context) {
            return value;
        }

        @Override
        public String toString() {
            return Float.toString(value);
        }
    }
}
