package app.crossbow;

import utils.JsonNode;
import utils.JsonSerializer;

/**
 * processData is final and empty, so subclasses can only act through configure.
 */
public abstract class BaseConfigurator implements JsonSerializer.Configurator {
   @Override
   public final void processData(JsonSerializer serializer, JsonNode root) {
   }
}
