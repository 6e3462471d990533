// Stands in for androidx ProcessLifecycleOwner: the app process's lifecycle state, kept from the activities' starts and stops.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ProcessLifecycleOwner {
    /** The process's owner. */
    public static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();
    /** Its lifecycle. */
    public final Registry mRegistry = new Registry();
    int started;

    /** The state holder: mState is the current state. */
    public static final class Registry {
        public volatile Lifecycle.State mState = Lifecycle.State.CREATED;
    }

    /** Follows the activities of the application from process start: STARTED while one is started, RESUMED while one is resumed. */
    public static void init(Application application) {
        sInstance.started = 0;
        sInstance.mRegistry.mState = Lifecycle.State.CREATED;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
                if (sInstance.started++ == 0) sInstance.mRegistry.mState = Lifecycle.State.STARTED;
            }

            public void onActivityResumed(Activity activity) {
                sInstance.mRegistry.mState = Lifecycle.State.RESUMED;
            }

            public void onActivityPaused(Activity activity) {
                // Falls to STARTED at once on any pause, even while another activity is resumed;
                // androidx ProcessLifecycleOwner counts resumed activities and waits a short
                // timeout after the last one pauses.
                if (sInstance.started > 0) sInstance.mRegistry.mState = Lifecycle.State.STARTED;
            }

            public void onActivityStopped(Activity activity) {
                if (--sInstance.started <= 0) {
                    sInstance.started = 0;
                    sInstance.mRegistry.mState = Lifecycle.State.CREATED;
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
