/*
 * A single Runnable type that carries one of two jobs in untyped owner and argument fields, with
 * kind choosing the casts in run. Each constructor fits one kind: the session/badges constructor
 * goes with kind 4, and the messaging/source constructor with kind 7. Any other pairing fails with
 * a ClassCastException when run() executes.
 */
package runnables;

import app.crossbow.BadgeMap;
import app.crossbow.GameSession;
import com.google.firebase.messaging.FirebaseMessaging;

import tasks.TaskCompletionSource;

/**
 * Background work selected by kind: 4 saves the player's piece skins on the backend; 7 fetches the
 * messaging token into the completion source, whose task then completes with the token or with
 * the failure.
 */
public final class TokenTaskRunnable implements Runnable {
   /**
    * A FirebaseMessaging instance for kind 7 or a GameSession for kind 4; its type is set by which
    * constructor was used.
    */
   public final Object owner;
   /**
    * The TaskCompletionSource for kind 7 or the BadgeMap to save for kind 4.
    */
   public final Object argument;
   public final int kind;

   public TokenTaskRunnable(FirebaseMessaging messaging, TaskCompletionSource source, int kind) {
      this.owner = messaging;
      this.argument = source;
      this.kind = kind;
   }

   public TokenTaskRunnable(GameSession session, BadgeMap badges, int kind) {
      this.owner = session;
      this.argument = badges;
      this.kind = kind;
   }

   @Override
   public void run() {
      switch (this.kind) {
         case 4:
            ((GameSession) this.owner).api.setPieceSkins((BadgeMap) this.argument);
            // The save runs on whichever thread runs this runnable, and run returns once the API
            // call returns.
            return;
         case 7: {
            FirebaseMessaging messaging = (FirebaseMessaging) this.owner;
            TaskCompletionSource source = (TaskCompletionSource) this.argument;
            try {
               // Both outcomes go into the source, so a token fetch failure completes the task
               // with that exception instead of escaping from run.
               source.setResult(messaging.fetchToken());
            } catch (Exception e) {
               source.setException(e);
            }
            return;
         }
         default:
            // Example: kind 5 throws "Unknown kind 5" on the running thread.
            throw new IllegalArgumentException("Unknown kind " + this.kind);
      }
   }
}
