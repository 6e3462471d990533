// Stands in for Google Play services' availability check: the services are the stand-ins in stubs/, at GmsVersion.VERSION_CODE.
package gms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** 0 when the installed version is at least minVersion, else 2 (an update is required). */
    public int isGooglePlayServicesAvailable(Context context, int minVersion) {
        return GmsVersion.VERSION_CODE >= minVersion ? 0 : 2;
    }

    /** The error dialog for a non-zero status; null for 0, which needs none. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener listener) {
        if (errorCode == 0) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (status " + errorCode + ")")
                .setOnCancelListener(listener)
                .create();
    }
}
