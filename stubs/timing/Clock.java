// Stands in for a Firebase user-agent publisher type (dead library code in MultiTaskHandler; class literal only).
package timing;

public interface Clock {
}
