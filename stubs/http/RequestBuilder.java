// Stands in for the engine's HTTP request builder.
package http;

import common.HttpRequest;

public class RequestBuilder {
    public static int defaultTimeout = 1000;
    public HttpRequest request;

    // Starts a new request.
    public RequestBuilder setPost() {
        request = new HttpRequest();
        request.timeout = defaultTimeout;
        return this;
    }

    // Sets the method to POST.
    public RequestBuilder acceptJson() {
        configureRequest();
        request.method = "POST";
        return this;
    }

    // Checks that a request has been started.
    public void configureRequest() {
        if (request == null) throw new IllegalStateException("Call setPost() first");
    }

    public RequestBuilder setUrl(String url) {
        configureRequest();
        request.url = url;
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        configureRequest();
        request.headers.put(name, value);
        return this;
    }

    public RequestBuilder setBody(String body) {
        configureRequest();
        request.body = body;
        return this;
    }

    public HttpRequest build() {
        configureRequest();
        HttpRequest built = request;
        request = null;
        return built;
    }
}
