// Stands in for androidx ActivityCompat's pre-API-23 permission callback (kind 10); it runs only for a LegacyPermissionHost, which nothing is.
package runnables;

import com.jallaro.feud.AndroidLauncher;

public final class PermissionRunnable implements Runnable {
    public final String[] permissions;
    public final AndroidLauncher launcher;
    public final int kind;

    public PermissionRunnable(String[] permissions, AndroidLauncher launcher, int kind) {
        this.permissions = permissions;
        this.launcher = launcher;
        this.kind = kind;
    }

    /**
     * Empty; ActivityCompat's reports grant results to the activity.
     */
    @Override
    public void run() {
    }
}
