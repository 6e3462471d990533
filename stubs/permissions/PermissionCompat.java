// Stands in for androidx ActivityCompat.requestPermissions (API 23 and up; the request code is 0).
package permissions;

import android.app.Activity;

public final class PermissionCompat {
    public static void requestPermissions(Activity activity, String[] permissions) {
        // No check for null or empty permissions, unlike ActivityCompat.
        activity.requestPermissions(permissions, 0);
    }
}
