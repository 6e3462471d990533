/*
 * Buys one store item with virtual currency and returns the refreshed inventory. It posts a
 * PurchaseItem request with the item id, the price, currency code CO and store skins, then polls
 * every 100 ms. Any recorded error is rethrown. Otherwise it refetches the inventory and copies
 * the API's virtualCurrency into the session.
 */
package app.crossbow;

import engine.Services;
import http.RequestBuilder;
import common.HttpRequest;

import java.util.concurrent.Callable;

public final class PurchaseTask implements Callable {
   public final String itemId;
   public final GameSession owner;
   public final int price;

   public PurchaseTask(GameSession owner, String itemId, int price) {
      this.owner = owner;
      this.itemId = itemId;
      this.price = price;
   }

   @Override
   public Object call() throws Exception {
      GameSession owner = this.owner;
      String itemId = this.itemId;
      int price = this.price;
      PlayFabApi api = owner.api;
      Object inventory;
      RequestBuilder builder = new RequestBuilder();
      builder.newRequest();
      builder.post();
      builder.setUrl(api.baseUrl + "/PurchaseItem");
      builder.addHeader("Content-Type", "application/json");
      builder.addHeader("X-Authentication", api.sessionTicket);
      builder.setBody("{\"ItemId\":\"" + itemId + "\",\"VirtualCurrency\":\"CO\",\"Price\":" + price + ",\"StoreId\":\"skins\"}");
      HttpRequest request = builder.build();
      ResponseCallback callback = new ResponseCallback();
      Services.net.send(request, callback);

      while(true) {
         if (callback.done) {
            if (callback.error != null) {
               throw callback.error;
            }

            // The refetch runs only after a successful purchase, so the session's currency follows
            // the server's balance instead of subtracting price locally.
            inventory = api.getUserInventory();
            owner.currency.set(api.virtualCurrency);
            break;
         }

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }
      }

      return inventory;
   }
}
