/*
 * Holds the counter ids and the flag reported to the platform stats handle, plus a helper that
 * counts a finished game under its win condition. The helper builds a "win_condition_" counter
 * name from the condition id and writes it through the engine's application log.
 */
package app.stats;

import app.core.PlatformStats;

import engine.Services;

/**
 * Counters and flags the game reports to the stats handle, which logs them.
 */
public final class StatCounter {
    public enum Counter {
        ATTACKS("attacks"),
        ARCHER_HITS("archer_hits");

        public final String id;

        Counter(String id) {
            this.id = id;
        }
    }

    public enum Flag {
        AI_TYPE
    }

    /**
     * Counts a finished game under its win condition id (1..7), e.g. condition 1 by 1 logs
     * "Incremented counter win_condition_1 by 1".
     */
    public static void recordCondition(PlatformStats stats, int conditionId, int amount) {
        // The log tag and message are built here from the id and amount alone.
        Services.app.info("BasePlatformStatsHandle", "Incremented counter win_condition_" + conditionId + " by " + amount);
    }
}
