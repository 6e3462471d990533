/*
 * Turns push messages into game notifications. onMessageReceived flattens the message's string
 * data, parses it as JSON into an AndroidPayload, and then either just updates the badge while the
 * app is in the foreground or maps the payload type, and for END the outcome, to title and body
 * strings, a channel and ids before calling showNotification. showNotification builds a
 * PendingIntent back to AndroidLauncher carrying bw_match_id, posts the notification and sets the
 * badge. onCreate registers, on Android O and later, the four channels whose ids onMessageReceived
 * picks from.
 */
package com.jallaro.feud;

import badge.BadgeUpdater;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jallaro.feud.proto.notification.NotificationProto;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;

import collect.ArrayMap;
import collect.SimpleArrayMap;

import notifications.BigTextStyle;
import notifications.NotificationBuilder;
import notifications.NotificationManagerCompat;

import messaging.RemoteMessage;

public class AndroidNotificationService extends FirebaseMessagingService {
  @SuppressLint("WrongThread")
  @Override
  public final void onMessageReceived(RemoteMessage remoteMessage) {
    // The data map is built once from the bundle and cached on the message, so later reads reuse
    // it.
    if (remoteMessage.data == null) {
      // Collect the string entries of the bundle, skipping reserved keys.
      ArrayMap<String, String> collected = new ArrayMap<>();
      Bundle bundle = remoteMessage.bundle;
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        if (value instanceof String) {
          String stringValue = (String) value;
          if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
              && !key.equals("message_type") && !key.equals("collapse_key")) {
            collected.put(key, stringValue);
          }
        }
      }
      remoteMessage.data = collected;
    }
    SimpleArrayMap data = remoteMessage.data;
    Log.d("NotificationService", "Received data: " + data.toString());
    NotificationProto.AndroidPayload.Builder payloadBuilder =
        NotificationProto.AndroidPayload.newBuilder();
    try {
      // Relies on the map's toString giving text JsonFormat can read; unknown fields are ignored,
      // but malformed text throws and the message is dropped after logging.
      JsonFormat
          .parser()
          .ignoringUnknownFields()
          .merge(data.toString(), payloadBuilder);
    } catch (InvalidProtocolBufferException e) {
      Log.e("NotificationService", "Failed to parse notification payload", e);
      return;
    }

    NotificationProto.AndroidPayload payload = payloadBuilder.build();
    // Lifecycle states are ordered, so STARTED or RESUMED passes; then only the badge changes and
    // no notification is posted.
    if (ProcessLifecycleOwner
        .sInstance
        .mRegistry
        .mState
        .compareTo(Lifecycle.State.STARTED) >= 0) {
      // The app is in the foreground.
      BadgeUpdater.applyCount(getApplicationContext(),
          payload.getBadgeCount());
      return;
    }

    // 0 used as "no value" marker.
    int titleId = 0;
    int bodyId = 0;
    String channelId = null;
    long notificationId = 0;
    // Kept apart from notificationId so an invite can send match id 0 to the launcher while its
    // notification is still keyed by the match.
    long matchId = payload.getMatchId();
    switch (payload.getType()) {
      case MOVE:
        titleId = R.string.move_notify_title;
        bodyId = R.string.move_notify_body;
        channelId = "moves";
        // The match id doubles as the notification id, so a later notification for the same match
        // takes the same id and replaces the earlier one.
        notificationId = payload.getMatchId();
        break;
      case INVITE:
        titleId = R.string.invite_notify_title;
        bodyId = R.string.invite_notify_body;
        channelId = "invites";
        notificationId = payload.getMatchId();
        // Invites open the launcher without a match.
        matchId = 0;
        break;
      case REMINDER_SHORT:
        titleId = R.string.reminder_notify_short_title;
        bodyId = R.string.reminder_notify_short_body;
        channelId = "reminders";
        notificationId = payload.getMatchId();
        break;
      case REMINDER_LONG:
        titleId = R.string.reminder_notify_long_title;
        bodyId = R.string.reminder_notify_long_body;
        channelId = "reminders";
        notificationId = payload.getMatchId();
        break;
      case END:
        channelId = "end";
        notificationId = payload.getMatchId();
        // An outcome not listed leaves titleId at 0, so nothing is posted even though channelId is
        // set.
        switch (payload.getOutcome()) {
          case WIN:
            titleId = R.string.game_end_won_notify_title;
            bodyId = R.string.game_end_won_notify_body;
            break;
          case LOSE:
            titleId = R.string.game_end_lost_notify_title;
            bodyId = R.string.game_end_lost_notify_body;
            break;
          case CONCEDE:
            titleId = R.string.game_end_conceded_notify_title;
            bodyId = R.string.game_end_conceded_notify_body;
            break;
          case DRAW:
            titleId = R.string.game_end_draw_notify_title;
            bodyId = R.string.game_end_draw_notify_body;
            break;
          default:
            Log.w("NotificationService",
                "Received unknown end notification outcome " +
                    payload.getOutcome().name());
        }
        break;
      default:
        // An unknown type also leaves titleId at 0; in that case neither a notification nor a
        // badge update happens.
        Log.w("NotificationService",
            "Received unknown notification type " +
                payload.getType().name());
    }
    // Android resource ids are never 0, so 0 here means no string was chosen.
    if (titleId != 0) {
      showNotification(
          titleId,
          bodyId,
          payload.getOpponentName(),
          payload.getReminderHours(),
          payload.getBadgeCount(),
          channelId,
          notificationId,
          matchId);
    }
  }

  @Override
  public final void onNewToken(String token) {
    // Only logs; the token is not stored or sent anywhere here.
    Log.println(Log.INFO,
        "NotificationService",
        "New token obtained");
  }

  public final void showNotification(
      int titleId,
      int bodyId,
      String opponent,
      int hours,
      int badgeCount,
      String channelId,
      long notificationId,
      long matchId) {
    Intent intent = new Intent(this, AndroidLauncher.class);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.setAction(Intent.ACTION_MAIN);
    // Read back by AndroidLauncher in onCreate or onNewIntent; invites send 0.
    intent.putExtra("bw_match_id", matchId);
    // The match id is the request code, so each match's notification keeps its own PendingIntent
    // and match id. FLAG_UPDATE_CURRENT rewrites the extras of the same match's.
    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // From M on the PendingIntent is marked immutable, and Android 12 and later require the
      // mutability to be stated either way.
      flags |= PendingIntent.FLAG_IMMUTABLE;
    }
    PendingIntent pending = PendingIntent.getActivity(
        this, (int) matchId, intent, flags);

    // Both strings get opponent and hours as format arguments; a string that uses neither still
    // formats, since extra arguments are ignored.
    String body = getString(bodyId, opponent, hours);

    NotificationBuilder notificationBuilder =
        new NotificationBuilder(this, null);
    notificationBuilder.contentTitle =
        NotificationBuilder.toCharSequence(getString(titleId, opponent, hours));
    BigTextStyle style = new BigTextStyle();
    style.mBigText = NotificationBuilder.toCharSequence(body);
    notificationBuilder.setStyle(style);
    notificationBuilder.contentText = NotificationBuilder.toCharSequence(body);
    notificationBuilder.priority = Notification.PRIORITY_DEFAULT;
    notificationBuilder.notification.icon = R.drawable.ic_notify;
    notificationBuilder.contentIntent = pending;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Channels exist only from O on; the id must be one registered in onCreate.
      notificationBuilder.channelId = channelId;
    }
    NotificationManagerCompat notificationManager =
        new NotificationManagerCompat(this);
    // Same low-32-bit truncation as the request code.
    int notifyId = (int) notificationId;
    Notification notification = notificationBuilder.build();
    Bundle extras = notification.extras;
    NotificationManager systemManager = notificationManager.mNotificationManager;
    // When the built notification asks for the side channel it is queued there and any system copy
    // under the id is cancelled; otherwise it is posted directly with a null tag, replacing one
    // with the same id.
    if (extras != null &&
        extras.getBoolean("android.support.useSideChannel")) {
      NotificationManagerCompat.NotifyTask task =
          new NotificationManagerCompat.NotifyTask(this.getPackageName(),
              notifyId, notification);
      notificationManager.pushSideChannelQueue(task);
      systemManager.cancel(null, notifyId);
    } else {
      systemManager.notify(null, notifyId, notification);
    }
    Log.d("NotificationService", "Posted notification with id " + notifyId);
    // The badge follows the payload count after posting, as the foreground branch also does.
    BadgeUpdater.applyCount(getApplicationContext(), badgeCount);
  }

  @Override
  public final void onCreate() {
    // Channels are created here, before any message is handled; creating an existing id again
    // updates its name and description.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel moves = new NotificationChannel
          ("moves",
              getString(R.string.notification_channel_moves_name),
              NotificationManager.IMPORTANCE_DEFAULT);
      moves.setDescription(getString(R.string.notification_channel_moves_desc));
      NotificationChannel ending = new NotificationChannel
          ("end",
              getString(R.string.notification_channel_endings_name),
              NotificationManager.IMPORTANCE_DEFAULT);
      ending.setDescription(
          getString(R.string.notification_channel_endings_desc));
      NotificationChannel invites = new NotificationChannel
          ("invites",
              getString(R.string.notification_channel_invites_name),
              NotificationManager.IMPORTANCE_DEFAULT);
      invites.setDescription(
          getString(R.string.notification_channel_invites_desc));
      // Both reminder types share this one channel.
      NotificationChannel reminders = new NotificationChannel
          ("reminders",
              getString(R.string.notification_channel_reminders_name),
              NotificationManager.IMPORTANCE_DEFAULT);
      reminders.setDescription(
          getString(R.string.notification_channel_reminders_desc));

      NotificationManager
          notificationManager =
          getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(moves);
      notificationManager.createNotificationChannel(ending);
      notificationManager.createNotificationChannel(invites);
      notificationManager.createNotificationChannel(reminders);
    }
  }
}
