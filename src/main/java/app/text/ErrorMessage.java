/*
 * Maps win-condition ids 1 to 7 to their text keys and back, through position in CONDITIONS: id n
 * is CONDITIONS[n - 1]. Both directions depend on that array's order, so reordering or inserting
 * keys changes every stored id.
 */
package app.text;

import java.util.Locale;

/**
 * Win conditions: ids 1 to 7 and the string keys that describe them.
 */
public final class ErrorMessage {

  public static final String[] CONDITIONS = {
      "REGICIDE", "ISOLATION", "OUT_OF_SKIPS", "TIMEOUT", "CONCEDE", "DISCONNECTED", "DRAW_AGREED"
  };

  /**
   * The key of win condition id, or null for an id outside 1 to 7 (0 means no condition).
   */
  public static String describe(int id) {
    // The bounds follow the array length, e.g. 7 gives DRAW_AGREED and 8 gives null.
    return id >= 1 && id <= CONDITIONS.length ? CONDITIONS[id - 1] : null;
  }

  /**
   * The id of a condition named in any case, e.g. "regicide" gives 1; an unknown name gives 0.
   */
  public static int parseConditionCode(String name) {
    // Uppercasing with Locale.ROOT keeps matching independent of the device language. A null name
    // throws NullPointerException here.
    String key = name.toUpperCase(Locale.ROOT);
    for (int i = 0; i < CONDITIONS.length; i++) {
      if (CONDITIONS[i].equals(key)) {
        // The id is the position plus one, e.g. "timeout" matches index 3 and returns 4.
        return i + 1;
      }
    }
    // 0 is shared with describe's "no condition" meaning, so an unknown name reads as no
    // condition.
    return 0;
  }
}
