// Stands in for Google Play services' Api (client builder and client types; dead library code).
package api;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;

public final class Api {
    public interface Client {
    }

    public abstract static class AbstractClientBuilder<T, O> {
        public abstract Client createClient(Context context, Looper looper, ClientSettings settings, Object options, Callbacks.ConnectionCallbacks connectionCallbacks, Callbacks.ConnectionFailedListener failedListener);
    }
}
