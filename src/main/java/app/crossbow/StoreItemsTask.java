/*
 * Fetches either the player's inventory (kind 0) or the skins store catalogue (any other kind) and
 * returns it. The catalogue path posts GetStoreItems with the session ticket and polls every 100
 * ms. It returns the ShopData built by StoreParser, and a failed request makes getResult throw out
 * of call().
 */
package app.crossbow;

import engine.Services;
import http.RequestBuilder;
import common.HttpRequest;

import java.util.concurrent.Callable;

public final class StoreItemsTask implements Callable {
   public final PlayFabApi service;
   public final int kind;

   public StoreItemsTask(PlayFabApi service, int kind) {
      this.kind = kind;
      this.service = service;
   }

   @Override
   public Object call() throws Exception {
      Object result;
      switch(this.kind) {
      case 0:
         result = this.service.getUserInventory();
         break;
      default:
         PlayFabApi api = this.service;
         RequestBuilder builder = new RequestBuilder();
         builder.newRequest();
         builder.post();
         builder.setUrl(api.baseUrl + "/GetStoreItems");
         builder.addHeader("Content-Type", "application/json");
         builder.addHeader("X-Authentication", api.sessionTicket);
         builder.setBody("{\"StoreId\":\"skins\"}");
         HttpRequest request = builder.build();
         ResultCallback callback = new ResultCallback<>(ShopData.class, false, new StoreParser());
         Services.net.send(request, callback);

         // This loop blocks the calling thread until the reply arrives, so call() belongs on a
         // worker thread.
         while(!callback.done) {
            try {
               Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
         }

         result = (ShopData)callback.getResult();
      }

      return result;
   }
}
