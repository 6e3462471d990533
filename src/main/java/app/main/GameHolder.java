/*
 * Exposes one AppState per holder through a volatile static instance field.
 */
package app.main;

import base.BaseHolder;

public final class GameHolder extends BaseHolder {
    public static volatile GameHolder instance;
    public final AppState board = new AppState();

}
