// Stands in for the engine's GL30.
package instrument;

public class Dial extends cell.Phase {
}
