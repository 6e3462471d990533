// Stands in for the engine's texture loader (its parameter).
package loader;

public class TextureLoader {
    public static class TextureParameter {
        /**
         * Only this flag, unlike libGDX's parameter.
         */
        public boolean genMipMaps;
    }
}
