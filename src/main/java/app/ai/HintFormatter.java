/*
 * A depth-one defensive searcher that also builds hint messages: it localizes each named piece,
 * then formats a randomly numbered variant of a message key with those names.
 */
package app.ai;

import app.core.GameScreen;

import java.util.Locale;
import java.util.Random;

import util.PositionSet;

public final class HintFormatter extends DefenseEvaluator {
    public HintFormatter() { super(1); }

    // Picks a random variant of the message and fills in the localized piece names
    public static String buildMessage(final GameScreen screen, final String name, final int count, final String... fills) {
        PositionSet<String> buffer = new PositionSet<String>();
        for (String piece : fills) {
            final String piecename = "PIECE_" + piece.toUpperCase(Locale.ROOT);
            buffer.add(screen.strings.format(piecename));
        }
        // For example, name WINNING with count 3 yields WINNING_0, WINNING_1 or WINNING_2.
        final String id = name + "_" + new Random().nextInt(count);
        Object[] tokens = buffer.toArray(buffer.items.getClass().getComponentType());
        return screen.strings.format(id, tokens);
    }
}
