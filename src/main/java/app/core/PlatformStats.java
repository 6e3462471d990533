package app.core;

import stats.Achievements;
import stats.Counters;

import backend.AndroidActivity;

import globals.Services;

/**
 * Each operation reports an info line under BasePlatformStatsHandle through Services.activity.
 */
public final class PlatformStats {
   public final void flushStats() {
      Services.activity.info("BasePlatformStatsHandle", "Flushed stats");
   }

   public final void incrementCounter(Counters.Counter counter, int amount) {
      AndroidActivity activity = Services.activity;
      // E.g. counter wins with amount 3 logs "Incremented counter wins by 3".
      String message = "Incremented counter " + counter.name + " by " + amount;
      activity.info("BasePlatformStatsHandle", message);
   }

   public final void setFlag(Counters.Flag flag, int value) {
      AndroidActivity activity = Services.activity;
      activity.info("BasePlatformStatsHandle", "Set flag ai_defeated with " + value);
   }

   public final void unlockAchievement(Achievements.Achievement achievement) {
      AndroidActivity activity = Services.activity;
      String id = achievement.id;
      activity.info("BasePlatformStatsHandle", "Unlocked achievement " + id);
   }
}
