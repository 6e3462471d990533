/*
 * Keeps no state: nothing is counted or stored, so flushing, incrementing, setting flags and
 * unlocking achievements only leave log lines.
 */
package app.core;

import app.platform.Achievement;
import app.stats.StatCounter;

import engine.Services;

/**
 * Each operation reports an info line under BasePlatformStatsHandle through Services.app.
 */
public final class PlatformStats {
   public final void flushStats() {
      Services.app.info("BasePlatformStatsHandle", "Flushed stats");
   }

   public final void incrementCounter(StatCounter.Counter counter, int amount) {
      // A counter with id "wins" and amount 2 gives the message "Incremented counter wins by 2".
      Services.app.info("BasePlatformStatsHandle", "Incremented counter " + counter.id + " by " + amount);
   }

   public final void setFlag(StatCounter.Flag flag, int value) {
      Services.app.info("BasePlatformStatsHandle", "Set flag ai_defeated with " + value);
   }

   public final void unlockAchievement(Achievement achievement) {
      Services.app.info("BasePlatformStatsHandle", "Unlocked achievement " + achievement.id);
   }
}
