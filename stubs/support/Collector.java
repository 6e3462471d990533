// Stands in for a Google datatransport callback (dead library code in MultiTaskHandler).
package support;

public interface Collector {
    Object collect();
}
