/*
 * Holds leaderboard entries parsed from JSON, plus a three-value scope enum.
 */
package app.crossbow;

import json.JsonNode;

import java.util.Arrays;

public final class Leaderboard {
   public final Leaderboard.LeaderboardEntry[] entries;

   public Leaderboard(Leaderboard.LeaderboardEntry[] entries) {
      this.entries = entries;
   }

   @Override
   public String toString() {
      return Arrays.toString(this.entries);
   }

   public static final class LeaderboardEntry {
      public final int position;
      public final String displayName;
      public final String avatarUrl;

      /**
       * DisplayName is read as given. Position is required, and its absence raises
       * IllegalArgumentException. AvatarUrl inside Profile falls back to null when absent.
       */
      public LeaderboardEntry(JsonNode node) {
         this.displayName = node.getString("DisplayName");
         JsonNode positionNode = node.get("Position");
         if (positionNode == null) {
            throw new IllegalArgumentException("Named value not found: Position");
         }
         this.position = positionNode.asInt();
         JsonNode profile = node.get("Profile");
         this.avatarUrl = profile.getString("AvatarUrl", null);
      }

      @Override
      public String toString() {
         return "Entry{position=" + this.position + ", displayName='" + this.displayName + '\'' + ", avatarUrl='" + this.avatarUrl + '\'' + '}';
      }
   }

   public enum LeaderboardScope {
      GLOBAL,
      AROUND,
      FRIENDS;

      private LeaderboardScope() {
      }
   }
}
