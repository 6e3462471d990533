// Stands in for an androidx holder base class (dead library code).
package base;

public abstract class BaseHolder {
}
