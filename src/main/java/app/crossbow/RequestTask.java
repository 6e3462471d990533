/*
 * Runs one HTTPS request for the RequestDispatcher: it writes the body if there is one, connects,
 * passes the response to the listener registered for this request, then unregisters the request.
 * Any exception, including one thrown by that listener, goes instead to the ResultCallback given
 * at construction, and the request is unregistered on that path too.
 */
package app.crossbow;

import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.net.ssl.HttpsURLConnection;

import utils.StreamUtils;
import common.HttpRequest;
import net.ResponseListener;
import app.tasks.TaskCallback;

public final class RequestTask implements TaskCallback<Void> {
    public final RequestDispatcher dispatcher;
    public final HttpsURLConnection connection;
    public final HttpRequest request;
    public final boolean doOutput;
    public final ResultCallback listener;

    public RequestTask(RequestDispatcher dispatcher, boolean doOutput, HttpRequest request, HttpsURLConnection connection, ResultCallback listener) {
        this.dispatcher = dispatcher;
        this.doOutput = doOutput;
        this.request = request;
        this.connection = connection;
        this.listener = listener;
    }

    @Override // app.tasks.TaskCallback
    public final void call() {
        try {
            // getOutputStream connects the connection itself, so the connect call below then has
            // no effect; requests without a body connect there.
            if (this.doOutput && this.request.body != null) {
                Writer writer = new OutputStreamWriter(this.connection.getOutputStream());
                try {
                    writer.write(this.request.body);
                } finally {
                    StreamUtils.close(writer);
                }
            }
            this.connection.connect();
            RequestDispatcher.HttpResponse response = new RequestDispatcher.HttpResponse(this.connection);
            try {
                ResponseListener responseListener;
                // The lookup holds the dispatcher's lock so registrations made on other threads
                // are seen, while the listener itself runs outside the lock.
                synchronized (this.dispatcher) {
                    responseListener = this.dispatcher.callbacks.get(this.request);
                }
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
                this.dispatcher.unregister(this.request);
            } finally {
                this.connection.disconnect();
            }
        } catch (Exception e) {
            this.connection.disconnect();
            try {
                this.listener.onError(e);
            } finally {
                this.dispatcher.unregister(this.request);
            }
        }
    }
}
