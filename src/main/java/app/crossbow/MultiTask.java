/*
 * Runs one of four blocking jobs chosen by kind, with owner and argument cast to that job's types.
 * Kinds 0 to 2 each build one JSON POST, send it and poll every 100 ms until the callback is done.
 * They throw any recorded error. The three requests send an account recovery email, set a display
 * name through the auth client, and fetch account info by display name. The default kind queues a
 * messaging intent and starts the app's messaging service, returning a status code instead of
 * throwing.
 */
package app.crossbow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.jallaro.feud.proto.auth.Auth;

import engine.Services;
import http.RequestBuilder;
import messaging.MessagingServiceStarter;
import messaging.WakefulServiceHelper;
import common.HttpRequest;
import com.badlogic.gdx.utils.JsonWriter;
import json.JsonSerializer;

import java.util.concurrent.Callable;

public final class MultiTask implements Callable {
   public final Object owner;
   public final Object argument;
   public final int kind;

   public MultiTask(Object owner, Object argument, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.argument = argument;
   }

   // Escapes quotes and backslashes so user text cannot break out of a JSON string.
   private static String escapeJson(String value) {
      // Backslashes are escaped first. In that order a"b becomes a\"b. Escaping quotes first would
      // double the new backslash and give a\\"b, which closes the string early. A null value stays
      // null.
      return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
   }

   @Override
   public Object call() throws Exception {
      switch(this.kind) {
      case 0: {
         PlayFabApi api = ((GameSession)this.owner).api;
         Services.app.log("PlayFab", "Sending reset request...");
         RequestBuilder builder = new RequestBuilder();
         builder.newRequest();
         builder.post();
         builder.setUrl(api.baseUrl + "/SendAccountRecoveryEmail");
         builder.addHeader("Content-Type", "application/json");
         // No X-Authentication header is added; the body carries the title id and the email passed
         // as argument.
         PlayFabApi.EmailRequest body = api.new EmailRequest(api.titleId, (String)this.argument);
         JsonSerializer serializer = new JsonSerializer();
         serializer.outputType = JsonWriter.OutputType.json;
         builder.setBody(serializer.toJson(body));
         HttpRequest request = builder.build();
         ResponseCallback callback = new ResponseCallback();
         Services.net.send(request, callback);

         while(!callback.done) {
            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
         }

         // A recorded error is rethrown from call(); otherwise the job returns null.
         RequestException error = callback.error;
         if (error != null) {
            throw error;
         }

         return null;
      }
      case 1: {
         GameSession session = (GameSession)this.owner;
         String token = session.api.sessionTicket;
         AuthClient client = session.authClient;
         String displayName = (String)this.argument;
         // The body is built by hand. The session ticket is inserted as is, and only the display
         // name goes through escapeJson, so a null name is written as the text null.
         String body = "{\"token\":\"" + token + "\",\"displayName\":\"" + escapeJson(displayName) + "\"}";
         RequestBuilder builder = new RequestBuilder();
         builder.newRequest();
         builder.addHeader("Content-Type", "application/json");
         builder.validate();
         // RequestDispatcher uses this value as both the connect and the read timeout. The request
         // goes through the auth client's dispatcher, not Services.net.
         builder.request.timeout = 5000;
         builder.post();
         builder.setUrl(client.baseUrl + "/auth/setDisplayName");
         builder.setBody(body);
         HttpRequest request = builder.build();
         ResultCallback callback = new ResultCallback<>(Auth.SetDisplayNameResponse.class, false, new SetDisplayNameParser());
         client.requestDispatcher.send(request, callback);
         Services.app.log("CrossbowHttp", "Setting displayName to: ".concat(displayName));

         while(!callback.done) {
            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
         }

         // getResult throws if the request failed, so the session's display name changes only
         // after a successful reply.
         Auth.SetDisplayNameResponse response = (Auth.SetDisplayNameResponse)callback.getResult();
         session.displayName = displayName;
         return null;
      }
      case 2: {
         PlayFabApi api = ((GameSession)this.owner).api;
         RequestBuilder builder = new RequestBuilder();
         builder.newRequest();
         builder.post();
         builder.setUrl(api.baseUrl + "/GetAccountInfo");
         builder.addHeader("Content-Type", "application/json");
         builder.addHeader("X-Authentication", api.sessionTicket);
         builder.setBody("{\"TitleDisplayName\":\"" + escapeJson((String)this.argument) + "\"}");
         HttpRequest request = builder.build();
         ResultCallback callback = new ResultCallback<>(String.class, false, new AccountIdParser());
         Services.net.send(request, callback);

         while(!callback.done) {
            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
         }

         // Returns the string built by AccountIdParser; a failed request makes getResult throw
         // instead.
         return (String)callback.getResult();
      }
      default: {
         Context context = (Context)this.owner;
         Intent event = (Intent)this.argument;
         MessagingServiceStarter starter = MessagingServiceStarter.getInstance();
         if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Starting service");
         }

         // The event is queued before the start attempt, so it stays queued even if the start
         // fails.
         starter.pendingIntents.offer(event);
         Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
         intent.setPackage(context.getPackageName());
         String className;
         // The service class name is resolved once and cached on the starter under its lock. A
         // failed or foreign resolution caches nothing, so the next call tries again.
         synchronized(starter) {
            className = starter.serviceClassName;
            if (className == null) {
               ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
               if (info == null || info.serviceInfo == null) {
                  Log.e("FirebaseMessaging", "Failed to resolve target intent service, skipping classname enforcement");
               } else {
                  ServiceInfo serviceInfo = info.serviceInfo;
                  if (context.getPackageName().equals(serviceInfo.packageName) && serviceInfo.name != null) {
                     // A relative name is completed with the package name: package a.b and name
                     // .Svc give a.b.Svc.
                     if (serviceInfo.name.startsWith(".")) {
                        starter.serviceClassName = context.getPackageName() + serviceInfo.name;
                     } else {
                        starter.serviceClassName = serviceInfo.name;
                     }

                     className = starter.serviceClassName;
                  } else {
                     Log.e("FirebaseMessaging", "Error resolving target intent service, skipping classname enforcement. Resolved service was: " + serviceInfo.packageName + "/" + serviceInfo.name);
                  }
               }
            }
         }

         if (className != null) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
               Log.d("FirebaseMessaging", "Restricting intent to a specific service: ".concat(className));
            }

            intent.setClassName(context.getPackageName(), className);
         }

         int resultCode;
         try {
            ComponentName name;
            if (starter.hasWakeLockPermission(context)) {
               name = WakefulServiceHelper.startWakefulService(context, intent);
            } else {
               name = context.startService(intent);
               Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed");
            }

            // Result codes: -1 when a service was started, 404 when none matched, 401 on
            // SecurityException and 402 on IllegalStateException.
            if (name == null) {
               Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.");
               resultCode = 404;
            } else {
               resultCode = -1;
            }
         } catch (SecurityException e) {
            Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e);
            resultCode = 401;
         } catch (IllegalStateException e) {
            Log.e("FirebaseMessaging", "Failed to start service while in background: " + e);
            resultCode = 402;
         }

         return resultCode;
      }
      }
   }
}
