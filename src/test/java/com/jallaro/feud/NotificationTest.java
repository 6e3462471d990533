/*
 * Checks how the app handles push payloads, through Robolectric's shadow NotificationManager.
 * While the app is in front, a push only updates BadgeUpdater.count; in the background it also
 * posts a notification on a channel chosen by type and end outcome, keyed by the match id. Tapping
 * a posted notification carries its match id into the platform and the online session, so the app
 * opens the lobby for it. Payloads with unknown types or outcomes, or an unparsable id, post
 * nothing and leave the badge alone.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import app.core.PlatformBase;
import badge.BadgeUpdater;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import screens.LobbyScreen;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
  private static ShadowNotificationManager manager() {
    return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
  }

  /**
   * Every payload from this helper uses match 7 and a badge count of 4; reminder_hours feeds the
   * long reminder's text.
   */
  private static void push(String type, String outcome) throws Exception {
    AppDriver.push(Map.of("type", type, "outcome", outcome, "match_id", "7", "opponent_name", "Bob",
        "reminder_hours", "30", "badge_count", "4"));
  }

  @Test
  public void pushInFrontSetsBadgeOnlyInBackgroundNotifiesAndATapOpensItsOwnMatchInLobby() throws Exception {
    AppDriver app = new AppDriver();
    // Four seconds of frames take the app past its launch screens while it stays in front.
    app.run(4);
    AppDriver.push(Map.of("type", "MOVE", "match_id", "5", "opponent_name", "Bob", "badge_count", "2"));
    // In front, nothing is posted but the badge takes the payload's count.
    assertEquals(0, manager().size());
    assertEquals(2, BadgeUpdater.count);

    app.background();
    AppDriver.push(Map.of("type", "MOVE", "match_id", "5", "opponent_name", "Bob", "badge_count", "3"));
    // Notifications are posted under their match id, so match 5 is looked up as 5.
    Notification shown = manager().getNotification(5);
    assertEquals("moves", shown.getChannelId());
    assertEquals("Your move", shown.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Bob has moved. It is your turn.", shown.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(3, BadgeUpdater.count);

    // A newer notification of another match: the older one still opens its own match
    AppDriver.push(Map.of("type", "END", "outcome", "LOSE", "match_id", "8", "opponent_name", "Al", "badge_count", "4"));
    // tapNotification returns a driver for the activity the tap starts, replacing the old
    // reference.
    app = app.tapNotification(shown);
    // After the tap, no notification remains posted, the newer one included.
    assertEquals(0, manager().size());
    assertEquals(5L, (long) ((PlatformBase) app.game().platform).requestedMatchId);
    // One short frame hands the requested id to the session's pending id and queues the lobby as
    // the next state.
    app.run(0.02);
    assertEquals(5L, app.game().onlineSession.pendingMatchId.get());
    assertTrue(app.game().nextState instanceof LobbyScreen);
    app.run(1);
    assertEquals(LobbyScreen.class.getName(), app.screen());
  }

  @Test
  public void tapOnAnInviteWithTheLauncherGoneStartsItIntoTheLobby() throws Exception {
    AppDriver app = new AppDriver();
    app.run(4);
    // Runs the activity through pause, stop and destroy, so the tap has to launch it again.
    app.controller.pause().stop().destroy();
    push("INVITE", "");
    app = app.tapNotification();
    app.run(4);
    assertEquals(LobbyScreen.class.getName(), app.screen());
    // Invites carry match id 0, so nothing is pending once the lobby opens.
    assertEquals(0L, app.game().onlineSession.pendingMatchId.get());
  }

  @Test
  public void eachTypeAndEndOutcomeHasItsChannelAndText() throws Exception {
    // A fresh process with no activity, so every push below arrives as if in the background.
    AppDriver.startProcess();
    String[][] cases = {
        {"MOVE", "", "moves", "Your move", "Bob has moved. It is your turn."},
        {"INVITE", "", "invites", "New invite", "Bob has invited you to a match."},
        {"REMINDER_SHORT", "", "reminders", "Your move is waiting", "Bob is waiting for your move."},
        {"REMINDER_LONG", "", "reminders", "Your match is waiting", "Bob has been waiting for your move for 30 hours."},
        {"END", "WIN", "end", "Victory!", "You won your match against Bob."},
        {"END", "LOSE", "end", "Defeat", "You lost your match against Bob."},
        {"END", "CONCEDE", "end", "Your opponent conceded", "Bob conceded the match. You win!"},
        {"END", "DRAW", "end", "Draw", "Your match against Bob ended in a draw."},
    };
    for (String[] c : cases) {
      push(c[0], c[1]);
      Notification shown = manager().getNotification(7);
      // Type and outcome joined form the failure message, naming the failing case.
      assertEquals(c[0] + c[1], c[2], shown.getChannelId());
      // The channel must also be registered with the manager, not only named on the notification.
      assertEquals(c[2], RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
          .getNotificationChannel(c[2]).getId());
      assertEquals(c[3], shown.extras.getString(Notification.EXTRA_TITLE));
      assertEquals(c[4], shown.extras.getString(Notification.EXTRA_TEXT));
      // The tap intent's bw_match_id extra is read with -1 as the absent value and must be 0 for
      // invites and 7 otherwise.
      long tapped = shadowOf(shown.contentIntent).getSavedIntent().getLongExtra("bw_match_id", -1);
      assertEquals(c[0].equals("INVITE") ? 0L : 7L, tapped);
    }
    assertEquals(4, BadgeUpdater.count);
  }

  @Test
  public void unreadableOrUnknownPayloadPostsNothingAndKeepsTheBadge() throws Exception {
    AppDriver.startProcess();
    // -1 as a marker: any badge update from these payloads would overwrite it.
    BadgeUpdater.count = -1;
    push("END", "UNKNOWN_OUTCOME");
    push("UNKNOWN_TYPE", "");
    // A non-numeric match id makes the whole payload unreadable.
    AppDriver.push(Map.of("type", "MOVE", "match_id", "five", "badge_count", "4"));
    assertEquals(0, manager().size());
    assertEquals(-1, BadgeUpdater.count);
  }
}
