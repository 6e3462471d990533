// Stands in for a Firebase qualified component key (dead library code in MultiTaskHandler).
package components;

public final class QualifiedKey {
}
