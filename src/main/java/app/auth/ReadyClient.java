/*
 * Api client type that adds one no-argument onReady callback for implementers.
 */
package app.auth;

import api.Api;

public interface ReadyClient extends Api.Client {
   void onReady();
}
