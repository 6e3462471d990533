/*
 * Runs one of two account operations for a session and returns the outcome. A nonzero kind logs in
 * with the given credentials, links the device id and returns an AuthResult. Kind 0 adds a
 * username, email and password to the signed-in account and returns the LoginStatus parsed from
 * the reply. Both paths block the calling thread.
 */
package app.crossbow;

import engine.Services;
import http.RequestBuilder;
import common.HttpRequest;
import com.badlogic.gdx.utils.JsonWriter;
import json.JsonSerializer;

import java.util.concurrent.Callable;

public final class AuthTask implements Callable {
   public final String username;
   public final GameSession session;
   public final String email;
   public final String password;
   public final int kind;

   public AuthTask(GameSession session, String username, String email, String password, int kind) {
      this.kind = kind;
      this.session = session;
      this.username = username;
      this.email = email;
      this.password = password;
   }

   @Override
   public Object call() throws Exception {
      Object outcome;
      if (this.kind != 0) {
         AuthResult result = AuthResult.OK;
         // state is 2 while login and link run and is set to 1 once both are settled; the previous
         // display name and link flag are cleared first.
         session.state = 2;
         session.displayName = null;
         session.linked = false;

         AuthResult loginResult;
         try {
            session.api.loginWithPlayFab(this.username, this.email, this.password);
            loginResult = result;
         } catch (RequestException e) {
            loginResult = AuthResult.AUTH_FAILED;
         }

         // loginResult still equals OK only when login did not throw, so the device link is tried
         // only after a successful login.
         if (loginResult == result) {
            try {
               session.api.linkDeviceId();
            } catch (RequestException e) {
               result = AuthResult.LINK_FAILED;
            }
         } else {
            result = loginResult;
         }

         session.state = 1;
         session.refresh(true);
         outcome = result;
      } else {
         PlayFabApi api = session.api;
         RequestBuilder builder = new RequestBuilder();
         builder.newRequest();
         builder.post();
         builder.setUrl(api.baseUrl + "/AddUsernamePassword");
         builder.addHeader("Content-Type", "application/json");
         builder.addHeader("X-Authentication", api.sessionTicket);
         PlayFabApi.RegisterRequest registerRequest = new PlayFabApi.RegisterRequest(this.username, this.email, this.password);
         JsonSerializer serializer = new JsonSerializer();
         serializer.outputType = JsonWriter.OutputType.json;
         builder.setBody(serializer.toJson(registerRequest));
         HttpRequest request = builder.build();
         LoginStatusParser converter = new LoginStatusParser();
         // allowErrors is true, so a non-200 reply is still parsed into a LoginStatus; only a
         // transport failure leaves an error, which getResult then throws out of call().
         ResultCallback callback = new ResultCallback<>(LoginStatus.class, true, converter);
         Services.net.send(request, callback);

         // Polls every 100 ms until the callback is done.
         while(true) {
            if (callback.done) {
               LoginStatus status = (LoginStatus)callback.getResult();
               if (status == LoginStatus.OK) {
                  session.linked = true;
               }

               outcome = status;
               break;
            }

            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
         }
      }

      return outcome;
   }
}
