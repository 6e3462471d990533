/*
 * Handler subclass bound to a given Looper, optionally passing a HandlerCallback to the Handler
 * constructor.
 */
package app.compat;

import android.os.Handler;
import android.os.Looper;

import common.HandlerCallback;

public class LooperHandler extends Handler {
   public LooperHandler(Looper looper) {
      super(looper);
   }

   public LooperHandler(Looper looper, HandlerCallback callback) {
      super(looper, callback);
   }
}
