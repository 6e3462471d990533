// Stands in for the engine's HTTP request builder.
package http;

import common.HttpRequest;

public class RequestBuilder {
    public static int defaultTimeout = 1000;
    public HttpRequest request;

    // Starts a new request.
    public RequestBuilder newRequest() {
        request = new HttpRequest();
        request.timeout = defaultTimeout;
        return this;
    }

    // Sets the method to POST.
    public RequestBuilder post() {
        validate();
        request.method = "POST";
        return this;
    }

    // Checks that a request has been started.
    public void validate() {
        if (request == null) throw new IllegalStateException("Call newRequest() first");
    }

    public RequestBuilder setUrl(String url) {
        validate();
        request.url = url;
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        validate();
        request.headers.put(name, value);
        return this;
    }

    public RequestBuilder setBody(String body) {
        validate();
        request.body = body;
        return this;
    }

    public HttpRequest build() {
        validate();
        HttpRequest built = request;
        request = null;
        return built;
    }
}
