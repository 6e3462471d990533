// Stands in for androidx ActivityCompat.RequestPermissionsRequestCodeValidator.
package permissions;

public interface PermissionRequester {
    /**
     * Takes no request code, unlike the androidx validator.
     */
    void prepare();
}
