// Stands in for androidx ActivityCompat.OnRequestPermissionsResultCallback (tested by instanceof only).
package permissions;

/**
 * Declares no onRequestPermissionsResult, unlike the androidx callback.
 */
public interface LegacyPermissionHost {
}
