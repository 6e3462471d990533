/*
 * Redeems the given currency amount on a background thread, then refetches the inventory and
 * copies the API's virtualCurrency into the session. A failed request is only logged.
 */
package app.crossbow;

import engine.Services;

public final class RedeemCurrencyTask implements Runnable {
   public final GameSession owner;
   public final int currency;

   public RedeemCurrencyTask(GameSession owner, int currency) {
      this.owner = owner;
      this.currency = currency;
   }

   @Override
   public void run() {
      GameSession owner = this.owner;
      int currency = this.currency;
      PlayFabApi api = owner.api;

      try {
         api.redeemCurrency(currency);
         // The inventory returned here is discarded; the call is made before virtualCurrency is
         // read.
         api.getUserInventory();
         owner.currency.set(api.virtualCurrency);
      } catch (RequestException e) {
         Services.app.error("Networker", "Failed to redeem currency", e);
      }

   }
}
