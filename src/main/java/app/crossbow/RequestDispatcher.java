/*
 * Sends HTTP requests over HTTPS connections and queues the transfer on a single background
 * thread. send builds the URL and configures the connection. It records the connection and the
 * callback under the request as key, then hands all of them to a RequestTask. Any failure during
 * setup goes to the callback and removes both records. HttpResponse wraps a finished connection,
 * reading the status once and the body from either the normal or the error stream.
 */
package app.crossbow;

import app.tasks.SingleThreadExecutor;
import http.StatusCode;
import common.HttpRequest;
import net.Response;
import net.ResponseListener;
import com.badlogic.gdx.utils.ObjectMap;
import utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class RequestDispatcher {
   public final SingleThreadExecutor executor = new SingleThreadExecutor("AsynchExecutor-Thread");
   public final ObjectMap<HttpRequest, HttpURLConnection> connections = new ObjectMap<>();
   public final ObjectMap<HttpRequest, ResponseListener> callbacks = new ObjectMap<>();

   public synchronized void unregister(HttpRequest request) {
      this.connections.remove(request);
      this.callbacks.remove(request);
   }

   public void send(final HttpRequest request, ResultCallback callback) {
      try {
         String method = request.method;
         URL uri;
         if (method.equalsIgnoreCase("GET")) {
            String query = request.body;
            // For GET the body becomes the query string: url /x with body a=1 gives /x?a=1, while
            // a null or empty body adds nothing.
            String suffix = query != null && !"".equals(query) ? "?".concat(query) : "";
            uri = new URL(request.url + suffix);
         } else {
            uri = new URL(request.url);
         }

         // The cast needs an https URL; a plain http URL fails it and is reported through onError
         // below.
         final HttpsURLConnection connection = (HttpsURLConnection)uri.openConnection();
         connection.setSSLSocketFactory(new TlsSocketFactory());

         boolean hasContent = method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT");
         connection.setDoOutput(hasContent);
         connection.setDoInput(true);
         connection.setRequestMethod(method);
         // setFollowRedirects is static and applies to every HttpURLConnection in the process, not
         // just this one.
         HttpURLConnection.setFollowRedirects(true);
         synchronized(this) {
            this.connections.put(request, connection);
            this.callbacks.put(request, callback);
         }

         Iterator iter = request.headers.entrySet().iterator();

         while(iter.hasNext()) {
            Map.Entry<String, String> headerEntry = (Map.Entry)iter.next();
            connection.addRequestProperty(headerEntry.getKey(), headerEntry.getValue());
         }

         connection.setConnectTimeout(request.timeout);
         connection.setReadTimeout(request.timeout);
         this.executor.submit(new RequestTask(this, hasContent, request, connection, callback));
      } catch (Exception e) {
         // The callback hears of the error first, and the records are removed even if onError
         // throws.
         try {
            callback.onError(e);
         } finally {
            this.unregister(request);
         }
      }

   }

   public static final class HttpResponse implements Response {
      public final HttpURLConnection connection;
      public final StatusCode status;

      public HttpResponse(HttpURLConnection connection) {
         this.connection = connection;

         StatusCode parsedCode;
         try {
            // The status is read once; an IOException gives code -1 instead of an exception.
            parsedCode = new StatusCode(connection.getResponseCode());
         } catch (IOException e) {
            parsedCode = new StatusCode(-1);
         }

         this.status = parsedCode;
      }

      @Override
      public String readText() {

         InputStream stream;
         try {
            stream = connection.getInputStream();
         } catch (IOException e) {
            // getInputStream throws for error statuses, so the error stream supplies the server's
            // error body.
            stream = connection.getErrorStream();
         }

         // No stream or a failed read gives an empty string; a stream that was opened is closed in
         // every case.
         if (stream == null) {
            return "";
         } else {
            try {
               return StreamUtils.readFully(stream, connection.getContentLength(), null);
            } catch (IOException e) {
               return "";
            } finally {
               StreamUtils.close(stream);
            }
         }
      }

      @Override
      public InputStream readStream() {

         InputStream stream;
         try {
            stream = connection.getInputStream();
         } catch (IOException e) {
            stream = connection.getErrorStream();
         }

         // Unlike readText, this does not close the stream; the caller must close it.
         return stream;
      }

      @Override
      public StatusCode getStatus() {
         return this.status;
      }
   }
}
