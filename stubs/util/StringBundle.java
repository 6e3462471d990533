// Stands in for the engine's I18NBundle: properties with a locale fallback chain; a key that no
// bundle of the chain has throws MissingResourceException, as the engine's does.
package util;

import com.badlogic.gdx.utils.StringBuilder;

import common.Holder;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

public class StringBundle {
    public final Locale locale;
    public final StringBundle parent;
    public final Properties properties;
    public final Holder formats;

    public StringBundle(Locale locale, Properties properties, StringBundle parent) {
        this.locale = locale;
        this.properties = properties;
        this.parent = parent;
        this.formats = new Holder(new MessageFormat("", locale), new StringBuilder());
    }

    /**
     * Always throws on a missing key. libGDX's I18NBundle returns a marked placeholder instead
     * once exceptionOnMissingKey is off.
     */
    public String get(String key) {
        for (StringBundle bundle = this; bundle != null; bundle = bundle.parent) {
            String value = bundle.properties.getProperty(key);
            if (value != null) return value;
        }
        throw new MissingResourceException("Can't find bundle key " + key, getClass().getName(), key);
    }
}
