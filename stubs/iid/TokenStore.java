// Stands in for the Firebase instance-ID token store (absent in this stand-in: FirebaseMessaging.iid is null).
package iid;

import taskapi.Task;

public interface TokenStore {
    Task getTokenTask();
}
