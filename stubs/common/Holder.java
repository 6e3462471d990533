// Stands in for the engine's pair holder (the bundle's formatter and buffer).
package common;

public class Holder {
    public Object first;
    public Object second;

    public Holder() {
    }

    public Holder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
