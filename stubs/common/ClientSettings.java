// Stands in for Google Play services' ClientSettings (a type only; dead library code).
package common;

public final class ClientSettings {
}
