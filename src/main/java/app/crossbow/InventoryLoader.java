/*
 * Loads the player's inventory on a background thread and copies it into the session. Items go
 * into containers and the currency comes from the API's virtualCurrency, read after the fetch.
 * Win, loss and flag stats go through applyInventory. If the fetch fails, the error is logged and
 * the session is not touched.
 */
package app.crossbow;

import engine.Services;

import java.util.Arrays;

public final class InventoryLoader implements Runnable {
   public final GameSession owner;

   public InventoryLoader(GameSession owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      GameSession session = this.owner;

      try {
         Inventory inventory = session.api.getUserInventory();
         session.containers.addAll(Arrays.asList(inventory.items));
         session.currency.set(session.api.virtualCurrency);
         GameSession.applyInventory(session, inventory.wins, inventory.losses, inventory.beatJallaro, inventory.clumsy);
      } catch (RequestException e) {
         Services.app.error("Networker", "Failed to fetch inventory", e);
      }

   }
}
