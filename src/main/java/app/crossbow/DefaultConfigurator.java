package app.crossbow;

import utils.JsonSerializer;

public final class DefaultConfigurator extends BaseConfigurator {
   public final String[] userDataKeys = new String[]{"Features", "Skin", "PieceSkins"};

   /**
    * Requests read-only user data for the three keys above only, plus the user's virtual currency.
    */
   @Override
   public void configure(JsonSerializer serializer) {
      serializer.addOption(true, "getUserReadOnlyData");
      serializer.addOption(this.userDataKeys, "userReadOnlyDataKeys");
      serializer.addOption(true, "getUserVirtualCurrency");
   }
}
