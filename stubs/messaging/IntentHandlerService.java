// Stands in for Firebase's enhanced intent service (dead library code).
package messaging;

import android.content.Intent;

/**
 * Not an Android Service, unlike Firebase's class.
 */
public abstract class IntentHandlerService {
    public abstract void handleIntent(Intent intent);
}
