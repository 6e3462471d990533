// Stands in for the engine's HTTP response listener.
package net;

/**
 * Has no cancelled() callback, unlike libGDX's listener.
 */
public interface ResponseListener {
    void onResponse(Response response);

    void onError(Exception e);
}
