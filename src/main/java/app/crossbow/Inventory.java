/*
 * Holds one parsed snapshot of a player's inventory and turns each raw JSON entry into a typed
 * item. InventoryItem reads the id, class, instance id and remaining uses and picks a numeric type
 * from the ItemClass. Post-game stats are split further by item id, and win stats also decode an
 * end condition from the id suffix. Unknown classes and stat names get type 1 and a warning
 * instead of failing.
 */
package app.crossbow;

import engine.Services;
import app.text.ErrorMessage;
import json.JsonNode;

import java.util.HashMap;

public final class Inventory {
   public final ValueMap values;
   public final InventoryItem[] skins;
   public final InventoryItem[] items;
   public final InventoryItem[] wins;
   public final InventoryItem[] losses;
   public final int currency;
   public final boolean beatJallaro;
   public final boolean clumsy;

   public Inventory(ValueMap values, InventoryItem[] skins, InventoryItem[] items, InventoryItem[] wins, InventoryItem[] losses, int currency, boolean beatJallaro, boolean clumsy) {
      this.values = values;
      this.skins = skins;
      this.items = items;
      this.wins = wins;
      this.losses = losses;
      this.currency = currency;
      this.beatJallaro = beatJallaro;
      this.clumsy = clumsy;
   }

   public static final class InventoryItem {
      public final String itemId;
      public final String instanceId;
      public final int remainingUses;
      public final int type;
      public int endCondition;

      public InventoryItem(JsonNode payload) {
         this.itemId = payload.getString("ItemId");
         String itemClass = payload.getString("ItemClass");
         this.instanceId = payload.getString("ItemInstanceId");
         this.remainingUses = payload.getInt(1, "RemainingUses");
         // Type codes by class: piece_skin 8, skin_unlock 3, skin 2, post-game stats 4 to 7,
         // anything else 1.
         switch(itemClass) {
         case "piece_skin":
            this.type = 8;
            return;
         case "skin_unlock":
            this.type = 3;
            return;
         case "skin":
            this.type = 2;
            return;
         case "postgame_stat":
            if ("beat_jallaro".equals(this.itemId)) {
               this.type = 6;
               return;
            } else if ("clumsy".equals(this.itemId)) {
               this.type = 7;
               return;
            } else {
               // The stat kind is the text before the first underscore: lose_3 gives lose and type
               // 5, while winner gives winner and falls to the default branch.
               String name = this.itemId.split("_")[0];
               switch(name) {
               case "win":
                  this.type = 4;

                  try {
                     // The end condition is the text after win_. An id of just win has no second
                     // element, so the index error is caught below, type stays 4 and endCondition
                     // stays 0.
                     this.endCondition = ErrorMessage.parseConditionCode(this.itemId.split("win_")[1]);
                     this.logConditionParsed();
                     return;
                  } catch (Exception e) {
                     Services.app.error("Inventory", "End condition not parsed", e);
                     return;
                  }
               case "lose":
                  this.type = 5;
                  return;
               default:
                  this.type = 1;
                  Services.app.warn("Inventory", "Found unknown post-game stat " + this.itemId);
                  return;
               }
            }
         default:
            this.type = 1;
            Services.app.warn("Inventory", "Found unknown inventory item " + this.itemId);
         }
      }

      /**
       * Logs the parsed end condition by name and changes no state; codes outside 1 to 7 end in
       * the default branch.
       */
      private void logConditionParsed() {
         String message;
         switch(this.endCondition) {
         case 1:
            message = "REGICIDE";
            break;
         case 2:
            message = "ISOLATION";
            break;
         case 3:
            message = "OUT_OF_SKIPS";
            break;
         case 4:
            message = "TIMEOUT";
            break;
         case 5:
            message = "CONCEDE";
            break;
         case 6:
            message = "DISCONNECTED";
            break;
         case 7:
            message = "DRAW_AGREED";
            break;
         default:
            // Caught by the constructor and logged as an unparsed end condition.
            throw new NullPointerException();
         }

         Services.app.info("Inventory", "Got post-game stat win with end condition " + message);
      }
   }

   public static final class ValueMap {
      public final HashMap values;

      public ValueMap(HashMap values) {
         this.values = values;
      }
   }
}
