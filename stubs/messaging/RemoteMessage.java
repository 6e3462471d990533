// Stands in for Firebase's RemoteMessage: the message bundle and its cached data map.
package messaging;

import android.os.Bundle;

import collect.SimpleArrayMap;

public final class RemoteMessage {
    /** The message as delivered. */
    public final Bundle bundle;
    /** The data entries, built from the bundle on first use. */
    public SimpleArrayMap<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
