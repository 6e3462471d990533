package app.core;

import app.platform.Achievement;
import app.stats.StatCounter;

import backend.AndroidActivity;

import engine.Services;

/**
 * Each operation reports an info line under BasePlatformStatsHandle through Services.app.
 */
public final class PlatformStats {
   public final void flushStats() {
      Services.app.info("BasePlatformStatsHandle", "Flushed stats");
   }

   public final void incrementCounter(StatCounter.Counter counter, int amount) {
      AndroidActivity activity = Services.app;
      // E.g. counter wins with amount 3 logs "Incremented counter wins by 3".
      String message = "Incremented counter " + counter.id + " by " + amount;
      activity.info("BasePlatformStatsHandle", message);
   }

   public final void setFlag(StatCounter.Flag flag, int value) {
      AndroidActivity activity = Services.app;
      activity.info("BasePlatformStatsHandle", "Set flag ai_defeated with " + value);
   }

   public final void unlockAchievement(Achievement achievement) {
      AndroidActivity activity = Services.app;
      String id = achievement.id;
      activity.info("BasePlatformStatsHandle", "Unlocked achievement " + id);
   }
}
