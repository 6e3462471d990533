/*
 * Picks tint colours for glows and piece rims from four-entry palettes indexed by the color_mode
 * preference, and holds fixed gold, white, gray and black colours.
 */
package app.board;

import app.game.GamePhase;
import app.game.GameState;

import app.game.piece.Medic;
import app.game.piece.Piece;
import app.game.piece.Wizard;

import graphics.Color;

import storage.Preferences;

/** Resolves themed team and selection colors. */
public final class PieceColors {

    public static Color getStateColor(final Preferences prefs, final GameState state) {
        // The piece on the selected square decides the colour.
        final Piece piece = state.board.pieceAt(state.selected);
        return getPieceColor(prefs, state.phase, piece);
    }

    public static Color getPieceColor(final Preferences prefs, final GamePhase phase,
                                      final Piece piece) {
        // color_mode indexes every palette directly, so it must be 0 to 3; a missing key yields 0.
        final int option = prefs.prefs.getInt("color_mode", 0);
        // The SWITCH phase overrides piece type and always uses blue. Otherwise Wizard is purple,
        // Medic is green, and every other piece, including null, is red.
        if (phase == GamePhase.SWITCH) {
            return bluePalette[option];
        }
        else if (piece instanceof Wizard) {
            return purplePalette[option];
        }
        else if (piece instanceof Medic) {
            return greenPalette[option];
        }
        else {
            return redPalette[option];
        }
    }

    /**
     * Each palette has one entry per color_mode value, in the same order.
     */
    public static final Color[] greenPalette =
    {Color.valueOf("006633"), Color.valueOf("E7d8AE"), Color.valueOf("8CC55E"), Color.valueOf("C988B3")};

    public static final Color[] redPalette =
    {Color.valueOf("CB2A28"), Color.valueOf("786C46"), Color.valueOf("705238"), Color.valueOf("CB2A28")};

    public static final Color[] bluePalette =
    {Color.valueOf("4C8ECC"), Color.valueOf("4C8ECC"), Color.valueOf("7799C6"), Color.valueOf("185479")};

    public static final Color[] purplePalette =
    {Color.valueOf("3A2353"), Color.valueOf("3A2353"), Color.valueOf("41275E"), Color.valueOf("411438")};

    public static final Color goldColor = Color.valueOf("EBAE57");

    public static final Color whiteColor = Color.valueOf("F0F0F0");

    public static final Color grayColor = Color.valueOf("646464");

    public static final Color blackColor = Color.valueOf("000000");

}
