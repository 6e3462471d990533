// Stands in for a Google datatransport event entry (dead library code in MultiTaskHandler).
package entries;

public final class Entry {
}
