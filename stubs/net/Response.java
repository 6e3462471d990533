// Stands in for the engine's HTTP response.
package net;

import http.StatusCode;

import java.io.InputStream;

/**
 * Has no headers or byte result, unlike libGDX's HttpResponse.
 */
public interface Response {
    StatusCode getStatus();

    String readText();

    InputStream readStream();
}
