package app.crossbow;

import json.JsonNode;
import json.JsonSerializer;

/**
 * read is final and empty, so subclasses can only act through write.
 */
public abstract class BaseConfigurator implements JsonSerializer.Writable {
   @Override
   public final void read(JsonSerializer serializer, JsonNode root) {
   }
}
