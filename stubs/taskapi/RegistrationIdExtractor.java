// Stands in for a Google Play services Task continuation (dead library code in MultiTaskHandler).
package taskapi;

import java.io.IOException;

public interface RegistrationIdExtractor {
    Object extractRegistrationId(Task task) throws IOException;
}
