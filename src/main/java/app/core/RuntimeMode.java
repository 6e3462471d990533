/*
 * Lists the runtime modes the app can run in, each with a string key, and byKey finds a mode from
 * its key.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum RuntimeMode {

    DEBUG("debug"),

    NO_DELAY("no_delay"),

    PROFILE("profile"),

    STAGING("staging"),

    TEST_ONLINE_ACCT("test_online_acct");

    public final String key;

    private RuntimeMode(String key) {
        this.key = key;
    }

    /**
     * Built once when the class loads, from every constant's key, and it cannot be changed
     * afterwards.
     */
    public static final Map<String, RuntimeMode> byKey;

    static {
        ConcurrentHashMap<String, RuntimeMode> modesByKey = new ConcurrentHashMap<>();
        for (RuntimeMode mode : values()) {
            modesByKey.put(mode.key, mode);
        }

        byKey = Collections.unmodifiableMap(modesByKey);
    }

    public static ArrayList pending;
}
