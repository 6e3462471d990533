/*
 * Three possible end results of a match, seen from one player's side.
 */
package app.game;

public enum GameResult { WIN, LOSE, DRAW }
