/*
 * Runs one of three background jobs chosen by kind, with owner, argument and extra cast to that
 * job's types. Kind 0 merges a player's piece skins into a caller's BadgeMap. Kind 1 hands a
 * transport event to a named backend and reports through the callback, which only the scheduler
 * constructor sets. Any other kind passes an intent to a handler service and then completes a
 * task.
 */
package app.crossbow;

import android.content.Intent;

import backends.EventBackend;
import engine.Services;
import messaging.IntentHandlerService;
import scheduling.EventScheduler;
import shared.PersistEventSection;
import tasks.TaskCompletionSource;
import transport.ScheduleCallback;
import transport.TransportEvent;
import transport.TransportTarget;

import java.util.logging.Logger;

public final class MultiRunnable implements Runnable {
   public final Object owner;
   public final Object argument;
   public final int kind;
   public final Object extra;
   /** Kind 1 only: told of the outcome, null on success. */
   public final ScheduleCallback callback;

   public MultiRunnable(Object owner, Object argument, Object extra, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.argument = argument;
      this.extra = extra;
      this.callback = null;
   }

   /**
    * Always kind 1.
    */
   public MultiRunnable(EventScheduler owner, TransportTarget argument, ScheduleCallback callback, TransportEvent extra) {
      this.kind = 1;
      this.owner = owner;
      this.argument = argument;
      this.extra = extra;
      this.callback = callback;
   }

   @Override
   public void run() {
      switch(this.kind) {
      case 0: {
         String playerId = (String)argument;
         BadgeMap target = (BadgeMap)extra;
         GameSession session = (GameSession)owner;

         try {
            BadgeMap fetched = session.api.getPieceSkins(playerId);
            // Fetched badges are added to the caller's map, replacing matching keys; on failure
            // the map is left as it was.
            target.badges.putAll(fetched.badges);
         } catch (RequestException e) {
            Services.app.error("Networker", "Failed to fetch player piece skins", e);
         }

         return;
      }
      case 1: {
         TransportTarget target = (TransportTarget)argument;
         String backendName = target.backendName;
         TransportEvent event = (TransportEvent)extra;
         EventScheduler scheduler = (EventScheduler)owner;
         Logger logger = EventScheduler.logger;

         try {
            EventBackend backend = scheduler.backends.lookup(backendName);
            // With an unregistered backend, a warning is logged, the event is dropped and the
            // callback gets the error.
            if (backend == null) {
               String message = "Transport backend '" + backendName + "' is not registered";
               logger.warning(message);
               callback.onSchedule(new IllegalArgumentException(message));
            } else {
               // The backend decorates the event before it is persisted inside the scheduler's
               // guard.
               TransportEvent decorated = backend.decorate(event);
               scheduler.guard.runGuarded(new PersistEventSection(scheduler, target, decorated));
               // This call sits inside the try, so an exception thrown by the callback is caught
               // below and passed to the callback again.
               callback.onSchedule(null);
            }
         } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
         }

         return;
      }
      default: {
         Intent intent = (Intent)argument;
         TaskCompletionSource completion = (TaskCompletionSource)extra;
         IntentHandlerService service = (IntentHandlerService)owner;

         try {
            // The completion is set even when handleIntent throws, so a waiter is released; the
            // exception still leaves run().
            service.handleIntent(intent);
         } finally {
            completion.setResult(null);
         }

         return;
      }
      }
   }
}
