/*
 * Records a request's outcome for a caller that polls done. A status other than 200 stores a
 * RequestException with the body text and code. A thrown error stores one wrapping it. done is set
 * in both cases.
 */
package app.crossbow;

import net.Response;
import net.ResponseListener;

public final class ResponseCallback implements ResponseListener {
    public RequestException error;
    public boolean done;

    public ResponseCallback() {
    }

    @Override // net.ResponseListener
    public final void onResponse(Response response) {
        if (response.getStatus().code != 200) {
            this.error = new RequestException("Received error: " + response.readText(), response.getStatus().code);
        }
        this.done = true;
    }

    @Override // net.ResponseListener
    public final void onError(Exception exc) {
        this.error = new RequestException(exc);
        this.done = true;
    }
}
