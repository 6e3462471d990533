package app.core;

/**
 * The platform the game runs on, as the game object and the backend API client hold it.
 */
public interface LocaleHandler {
}
