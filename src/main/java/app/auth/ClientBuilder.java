/*
 * Client builder in the Api layer whose options type is EmptyOptions; createClient receives the
 * context, looper, client settings and both connection callbacks for a new client.
 */
package app.auth;

import api.Api;
import api.Callbacks;

import common.ClientSettings;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilder extends Api.AbstractClientBuilder<Object, EmptyOptions> {
   public final Api.Client createClient(Context context, Looper looper, ClientSettings settings, Object options, Callbacks.ConnectionCallbacks connectionCallbacks, Callbacks.ConnectionFailedListener failedListener) {
      throw null;
   }
}
