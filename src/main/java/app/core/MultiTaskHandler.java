/*
 * One class serves several unrelated callback interfaces. kind chooses the behaviour, and target
 * holds the object it acts on, cast to whatever type that behaviour needs. upload posts a
 * gzip-compressed JSON payload and maps the HTTP outcome to a BackendConfig.Response. execute,
 * onTaskComplete and buildComponent branch on kind, while refreshSubscription and
 * extractRegistrationId handle messaging registration. If kind does not match target's actual
 * type, the cast fails with ClassCastException.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jallaro.feud.AndroidLauncher;
import com.google.firebase.messaging.FirebaseMessaging;

import components.ComponentContainer;
import components.QualifiedKey;
import components.SubscriptionRefresher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import support.Collector;
import support.ValueSource;

import runner.TaskRunner;

import timing.Clock;

import handle.TaskHandle;

import json.EncoderConfig;
import json.JsonWriter;

import firebase.ApplicationProvider;

import app.util.descriptor.DescriptorException;

import controllers.ComponentImpl;
import controllers.SettingsProvider;

import transport.BackendConfig;

import payload.Json;
import payload.JsonPayload;

import entries.Entry;

import logging.Logging;

import scheduling.Session;
import scheduling.Tracker;

import notifications.IntentRouter;
import notifications.Registration;
import notifications.Tasks;

import taskapi.ComponentRegistrar;
import taskapi.OnCompleteListener;
import taskapi.RegistrationIdExtractor;
import taskapi.Task;
import taskapi.Uploader;

// The kind selects which of the callbacks this instance serves.
public final class MultiTaskHandler implements Uploader, SubscriptionRefresher, TaskRunner.Executable, RegistrationIdExtractor, ComponentRegistrar, OnCompleteListener {
   /**
    * Selects the branch in execute, onTaskComplete and buildComponent; upload, refreshSubscription
    * and extractRegistrationId do not read it.
    */
   public final int kind;
   public final Object target;

   public MultiTaskHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Returns 500 when the connection cannot be opened and 400 when encoding fails. For 301, 302
    * and 307 it returns the status with the Location URL; any other non-200 status comes back
    * bare. For 200 it returns the wait value parsed from the body. IOExceptions from opening the
    * connection or reading the status propagate to the caller.
    */
   public BackendConfig.Response upload(Object requestObject) throws IOException {
      BackendConfig.Request request = (BackendConfig.Request)requestObject;
      BackendConfig backend = (BackendConfig)this.target;
      URL url = request.url;
      String tag = Logging.tag("CctTransportBackend");
      if (Log.isLoggable(tag, 4)) {
         Log.i(tag, String.format("Making request to: %s", url));
      }

      HttpURLConnection connection = (HttpURLConnection)request.url.openConnection();
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(backend.readTimeout);
      connection.setDoOutput(true);
      // Redirects are not followed automatically, so 301/302/307 reach the status check below and
      // the caller gets the Location URL.
      connection.setInstanceFollowRedirects(false);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
      connection.setRequestProperty("Content-Encoding", "gzip");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("Accept-Encoding", "gzip");
      String apiKey = request.apiKey;
      if (apiKey != null) {
         connection.setRequestProperty("X-Goog-Api-Key", apiKey);
      }

      // The JsonWriter output is flushed before the streams close, so buffered text reaches the
      // GZIP stream, and closing that stream writes the gzip trailer before the response is read.
      try (OutputStream outputStream = connection.getOutputStream();
           GZIPOutputStream stream = new GZIPOutputStream(outputStream)) {
         TaskHandle handle = backend.handle;
         JsonPayload payload = request.payload;
         BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
         EncoderConfig config = (EncoderConfig)handle.value;
         JsonWriter jsonWriter = new JsonWriter(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
         jsonWriter.add(payload);
         jsonWriter.finish();
         jsonWriter.output.flush();
      } catch (ConnectException | UnknownHostException e) {
         Logging.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
         return new BackendConfig.Response(500, null, 0L);
      } catch (DescriptorException | IOException e) {
         Logging.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e);
         return new BackendConfig.Response(400, null, 0L);
      }

      int responseCode = connection.getResponseCode();
      String statusTag = Logging.tag("CctTransportBackend");
      if (Log.isLoggable(statusTag, 4)) {
         Log.i(statusTag, String.format("Status Code: %d", responseCode));
      }

      Logging.log("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
      Logging.log("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
      if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
         String location = connection.getHeaderField("Location");
         return new BackendConfig.Response(responseCode, new URL(location), 0L);
      }

      if (responseCode != 200) {
         return new BackendConfig.Response(responseCode, null, 0L);
      }

      try (InputStream inputStream = connection.getInputStream();
           InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
         long nextRequestWait = Json.parse(new BufferedReader(new InputStreamReader(stream))).value;
         return new BackendConfig.Response(responseCode, null, nextRequestWait);
      }
   }

   @Override
   public Object execute() {
      // Kind 4 collects, 5 reads a value source, and 6 flushes a session's store. Any other kind
      // treats target as a Tracker and records every entry from its source with count 1, so three
      // entries produce three record calls.
      switch (this.kind) {
         case 4:
            return ((Collector)this.target).collect();
         case 5:
            return ((ValueSource)this.target).get();
         case 6:
            ((Session)this.target).store.flush();
            return null;
         default:
            Tracker tracker = (Tracker)this.target;
            Iterator iterator = tracker.source.entries().iterator();

            while(iterator.hasNext()) {
               tracker.recorder.record((Entry)iterator.next(), 1);
            }

            return null;
      }
   }

   @Override
   public void refreshSubscription(Object result) {
      FirebaseMessaging messaging = (FirebaseMessaging)this.target;
      Registration registration = (Registration)result;
      // Schedules immediately only if messaging.autoInit.isEnabled() is true, a current value exists, and nothing
      // is scheduled yet.
      if (messaging.autoInit.isEnabled() && registration.scheduler.current() != null) {
         boolean scheduled;
         // The scheduled flag is read under the registration's lock, so a value set by another
         // thread holding that lock is seen here.
         synchronized(registration) {
            scheduled = registration.scheduled;
         }

         if (!scheduled) {
            registration.schedule(0L);
         }
      }

   }

   @Override
   public Object extractRegistrationId(Task task) throws IOException {
      // Bundle keys are checked in order: registration_id, then unregistered, then error. The
      // first non-null value among the first two is returned.
      Bundle bundle = (Bundle)task.getResult();
      if (bundle == null) {
         throw new IOException("SERVICE_NOT_AVAILABLE");
      } else {
         String value = bundle.getString("registration_id");
         if (value != null) {
            return value;
         } else {
            value = bundle.getString("unregistered");
            if (value != null) {
               return value;
            } else {
               value = bundle.getString("error");
               // An error of RST becomes INSTANCE_ID_RESET, and any other error text is thrown as
               // is. A null bundle, or one with none of the three keys, becomes
               // SERVICE_NOT_AVAILABLE.
               if ("RST".equals(value)) {
                  throw new IOException("INSTANCE_ID_RESET");
               } else if (value != null) {
                  throw new IOException(value);
               } else {
                  Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                  throw new IOException("SERVICE_NOT_AVAILABLE");
               }
            }
         }
      }
   }

   @Override
   public Object buildComponent(ComponentContainer container) {
      // Kind 1 returns target itself as a prebuilt component. Every other kind treats target as
      // the QualifiedKey whose executor is fetched from the container, together with the context,
      // persistence key, settings providers and a lazy clock.
      if (kind != 1) {
         return new ComponentImpl(container.get(Context.class), container.get(ApplicationProvider.class).getPersistenceKey(), container.getSet(SettingsProvider.class), container.getLazy(Clock.class), (Executor)container.getQualified((QualifiedKey)this.target));
      } else {
         return this.target;
      }
   }

   @Override
   public void onTaskComplete(Task task) {
      // Kind 0 stores a token on the launcher's platform, 10 routes an Intent, and 11 completes a
      // holder's source with null. Any other kind cancels a ScheduledFuture without interrupting
      // it if it is already running.
      switch (this.kind) {
         case 0:
            AndroidLauncher launcher = (AndroidLauncher)target;
            // A failed task or a null result leaves fcmToken unchanged.
            if (!task.isSuccessful()) {
               Log.e("FirebaseMessaging", "get token failed", task.getException());
            } else {
               String token = (String)task.getResult();
               if (token == null) {
                  Log.e("FirebaseInstanceId", "result was null, despite success");
               } else {
                  Log.d("AndroidLauncher", "Got Firebase Messaging token");
                  launcher.platform.fcmToken = token;
               }
            }
            break;
         case 10:
            IntentRouter.route((Intent)target);
            break;
         case 11:
            ((Tasks.TaskHolder)target).source.setResult(null);
            break;
         default:
            ((ScheduledFuture)target).cancel(false);
      }

   }
}
