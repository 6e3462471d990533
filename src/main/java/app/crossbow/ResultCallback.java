/*
 * Collects the outcome of one request for a thread that polls done. The outcome is either a value
 * parsed from the JSON reply by the given parser, or a RequestException. With allowErrors set,
 * replies of any status are parsed; otherwise only status 200 is.
 */
package app.crossbow;

import net.Response;
import net.ResponseListener;
import json.JsonParser;
import json.JsonSerializer;
import com.badlogic.gdx.utils.SerializationException;

import java.io.InputStream;
import java.io.InputStreamReader;

public final class ResultCallback<R> implements ResponseListener {
   public final boolean allowErrors;
   public final JsonSerializer.Parser converter;
   public final Class<R> resultClass;
   public boolean done;
   public R result;
   public RequestException error;

   public ResultCallback(Class resultClass, boolean allowErrors, JsonSerializer.Parser converter) {
      this.converter = converter;
      this.resultClass = resultClass;
      this.allowErrors = allowErrors;
   }

   @Override
   public void onError(Exception e) {
      this.error = new RequestException(e);
      // done is set only after the error or result has been stored.
      this.done = true;
   }

   @Override
   public void onResponse(Response response) {
      // For example, a 404 reply without allowErrors becomes an error carrying the body text and
      // code 404.
      if (response.getStatus().code != 200 && !this.allowErrors) {
         this.error = new RequestException("Received error: " + response.readText(), response.getStatus().code);
         this.done = true;
      } else {
         JsonSerializer serializer = new JsonSerializer();
         // The parser is registered for resultClass on a fresh serializer, so readValue hands the
         // parsed JSON tree to it.
         serializer.converters.put(this.resultClass, this.converter);
         InputStream stream = response.readStream();
         JsonParser parser = new JsonParser();
         InputStreamReader reader;

         try {
            reader = new InputStreamReader(stream, "UTF-8");
         } catch (Exception e) {
            throw new SerializationException("Error reading stream.", e);
         }

         this.result = serializer.readValue(this.resultClass, null, parser.parse(reader));
         this.done = true;
      }

   }

   public R getResult() throws RequestException {
      // The error is thrown only when no result was stored.
      if (this.result == null && this.error != null) {
         throw this.error;
      } else {
         return this.result;
      }
   }
}
