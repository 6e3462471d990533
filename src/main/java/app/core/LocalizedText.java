/*
 * Looks up and formats localized strings from the i18n/Strings bundle, which the constructor
 * queues for loading through the asset container with the given locale. format uses the bundle's
 * shared Holder, with a MessageFormat in first and a StringBuilder in second, so every call works
 * on the same formatter and buffer. When no MessageFormat is present, it substitutes the numbered
 * placeholders itself.
 */
package app.core;

import common.Holder;

import util.StringBundle;

import com.badlogic.gdx.utils.StringBuilder;

import loader.BundleLoader;

import java.text.MessageFormat;
import java.util.Locale;

public final class LocalizedText {
    public final Container assetManager;

    public LocalizedText(Locale locale, Container assetManager) {
        this.assetManager = assetManager;
        assetManager.load("i18n/Strings", StringBundle.class, new BundleLoader.LocaleFactory(locale));
    }

    public final String format(String key, Object... args) {
        if ("".equals(key)) return key;
        // Without arguments the bundle text is returned untouched, so doubled braces and quotes
        // stay as written.
        if (args.length == 0) return assetManager.get(StringBundle.class, "i18n/Strings").get(key);

        StringBundle bundle = assetManager.get(StringBundle.class, "i18n/Strings");
        Holder formats = bundle.formats;
        String pattern = bundle.get(key);
        MessageFormat fmt = (MessageFormat) formats.first;
        StringBuilder sb = (StringBuilder) formats.second;

        if (fmt != null) {
            // Escape quotes and doubled braces before handing the pattern to MessageFormat
            sb.setLength(0);
            int len = pattern.length();
            boolean escaped = false;
            for (int i = 0; i < len; i++) {
                char ch = pattern.charAt(i);
                // A single quote is doubled so MessageFormat prints it instead of opening a quoted
                // section; for example, It's {0} becomes It''s {0}.
                if (ch == '\'') {
                    sb.append("''");
                    escaped = true;
                } else if (ch == '{') {
                    int runStart = i;
                    while (i < len && pattern.charAt(i) == '{') i++;
                    // Each pair of braces becomes a quoted literal brace, and an odd leftover
                    // brace is kept as a placeholder start; for example, {{{0} gives braces 3 and
                    // becomes '{'{0}, which prints a brace before the argument.
                    int braces = i - runStart;
                    int literal = braces / 2;
                    if (literal > 0) {
                        sb.append('\'');
                        do { sb.append('{'); } while (--literal > 0);
                        sb.append('\'');
                        escaped = true;
                    }
                    if (braces % 2 != 0) sb.append('{');
                    // Steps back so the loop's increment lands on the first character after the
                    // run of braces.
                    i--;
                } else {
                    sb.append(ch);
                }
            }
            if (escaped) pattern = sb.toString();
            fmt.applyPattern(pattern);
            pattern = fmt.format(args);
        } else {
            // Without a MessageFormat, substitute the {n} placeholders by hand
            sb.setLength(0);
            int len = pattern.length();
            int argSlot = -1;
            boolean needStrip = false;
            for (int i = 0; i < len; i++) {
                int ch = pattern.charAt(i);
                if (argSlot < 0) {
                    if (ch == '{') {
                        if (i + 1 < len && pattern.charAt(i + 1) == '{') {
                            sb.append((char) ch);
                            i++;
                        } else {
                            argSlot = 0;
                        }
                        needStrip = true;
                    } else {
                        sb.append((char) ch);
                    }
                } else if (ch == '}') {
                    // An index past the arguments, an empty {}, a non-digit inside braces or an
                    // unclosed brace each throw IllegalArgumentException.
                    if (argSlot >= args.length) {
                        throw new IllegalArgumentException("Argument index out of bounds: " + argSlot);
                    }
                    if (pattern.charAt(i - 1) == '{') {
                        throw new IllegalArgumentException("Missing argument index after a left curly brace");
                    }
                    Object arg = args[argSlot];
                    sb.append(arg == null ? "null" : arg.toString());
                    argSlot = -1;
                } else if (ch < '0' || ch > '9') {
                    throw new IllegalArgumentException("Unexpected '" + (char) ch + "' while parsing argument index");
                } else {
                    // Digits build the index left to right, so {12} gives 12; with arguments a and
                    // b, the pattern {1} of {0} becomes b of a.
                    argSlot = argSlot * 10 + (ch - '0');
                }
            }
            if (argSlot >= 0) {
                throw new IllegalArgumentException("Unmatched braces in the pattern.");
            }
            // A pattern without braces is returned exactly as it was looked up.
            if (needStrip) pattern = sb.toString();
        }

        return pattern;
    }
}
