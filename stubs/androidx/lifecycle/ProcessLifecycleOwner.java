// Stands in for androidx ProcessLifecycleOwner: the app process's lifecycle state, kept from the activities' starts and stops.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ProcessLifecycleOwner {
    /** The process's owner. */
    public static final ProcessLifecycleOwner i = new ProcessLifecycleOwner();
    /** Its lifecycle. */
    public final Registry f = new Registry();
    int started;

    /** The state holder: b is the current state. */
    public static final class Registry {
        public volatile Lifecycle.State b = Lifecycle.State.CREATED;
    }

    /** Follows the activities of the application from process start: STARTED while one is started, RESUMED while one is resumed. */
    public static void init(Application application) {
        i.started = 0;
        i.f.b = Lifecycle.State.CREATED;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
                if (i.started++ == 0) i.f.b = Lifecycle.State.STARTED;
            }

            public void onActivityResumed(Activity activity) {
                i.f.b = Lifecycle.State.RESUMED;
            }

            public void onActivityPaused(Activity activity) {
                if (i.started > 0) i.f.b = Lifecycle.State.STARTED;
            }

            public void onActivityStopped(Activity activity) {
                if (--i.started <= 0) {
                    i.started = 0;
                    i.f.b = Lifecycle.State.CREATED;
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
