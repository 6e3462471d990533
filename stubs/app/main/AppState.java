// Stands in for an androidx state object held by GameHolder (dead library code).
package app.main;

public final class AppState {
}
