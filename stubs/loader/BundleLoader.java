// Stands in for the engine's I18NBundle loader (its parameter holds the locale).
package loader;

import java.util.Locale;

public class BundleLoader {
    public static class LocaleFactory {
        /**
         * Only the locale; libGDX's parameter also carries an encoding.
         */
        public final Locale locale;

        public LocaleFactory(Locale locale) {
            this.locale = locale;
        }
    }
}
