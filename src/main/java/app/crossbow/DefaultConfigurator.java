/*
 * Writes the options for a player-data request: read-only user data limited to three keys, plus
 * the virtual currency.
 */
package app.crossbow;

import json.JsonSerializer;

public final class DefaultConfigurator extends BaseConfigurator {
   public final String[] userDataKeys = new String[]{"Features", "Skin", "PieceSkins"};

   @Override
   public void write(JsonSerializer serializer) {
      serializer.write(true, "getUserReadOnlyData");
      serializer.write(this.userDataKeys, "userReadOnlyDataKeys");
      serializer.write(true, "getUserVirtualCurrency");
   }
}
