// Stands in for a Google datatransport uploader (dead library code in MultiTaskHandler).
package scheduling;

import entries.Entry;

public final class Tracker {
    public Source source;
    public Recorder recorder;

    public interface Source {
        Iterable entries();
    }

    public interface Recorder {
        void record(Entry entry, int attempts);
    }
}
