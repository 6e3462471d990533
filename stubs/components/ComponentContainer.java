// Stands in for the Firebase component container (dead library code in MultiTaskHandler).
package components;

import java.util.Set;

public interface ComponentContainer {
    <T> T get(Class<T> type);

    Set getSet(Class type);

    Object getLazy(Class type);

    Object getQualified(QualifiedKey key);
}
