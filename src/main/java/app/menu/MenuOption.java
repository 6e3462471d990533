package app.menu;

/**
 * An extra choice a ResultPanel may offer at the end of a replay; the replay screen offers none.
 */
public final class MenuOption {
}
