// Stands in for Google Play services' version constant: the version the stand-in services report.
package gms;

public final class GmsVersion {
    public static final int VERSION_CODE = 12451000;
}
