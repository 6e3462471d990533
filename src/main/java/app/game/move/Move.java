package app.game.move;

import action.ActionKinds;
import app.game.GameState;
import app.game.piece.Position;
import com.jallaro.feud.proto.game.GameProto;
import java.util.Objects;

/**
 * A single step of a turn: its type, the positions involved and, for some types,
 * the game states around it.
 */
public final class Move {

	// move types, as printed by toString()
	public static final int NULL = 1;
	public static final int PLACEMENT = 2;
	public static final int SWITCH = 3;
	public static final int ACTION = 4;
	public static final int ACTION_COMPLETE = 5;
	public static final int SKIP = 6;
	public static final int SELECT = 7;
	public static final int DESELECT = 8;
	public static final int TIMEOUT = 9;
	public static final int CONCEDE = 10;
	public static final int DISCONNECT = 11;
	public static final int DRAW_AGREED = 12;

	public final int type;

	public final boolean flag;

	public Position from;
	public Position to;

	public GameState beforeMoves;
	public GameState afterMoves;

	public Move(final int type, final boolean flag, final Position from, final Position to,
			final GameState beforeMoves, final GameState afterMoves) {
		this.type = type;
		this.flag = flag;
		this.from = from;
		this.to = to;
		this.beforeMoves = beforeMoves;
		this.afterMoves = afterMoves;
	}

	/**
	 * Only type, from and to are compared; flag and both game states play no part in equality.
	 */
	@Override
	public final boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || Move.class != other.getClass()) {
			return false;
		}
		final Move move = (Move) other;
		return ActionKinds.equal(move.type, type) && Objects.equals(move.from, from) && Objects
				.equals(move.to, to);
	}

	/**
	 * Hashes what equals compares, so equal moves hash alike.
	 */
	@Override
	public final int hashCode() {
		return Objects.hash(type, from, to);
	}


	/**
	 * Type values with no case print as "null", and null positions print as null.
	 */
	@Override
	public final String toString() {
		return "{" + (switch(type){
			case PLACEMENT -> "PLACEMENT";
			case SWITCH -> "SWITCH";
			case ACTION -> "ACTION";
			case ACTION_COMPLETE -> "ACTION_COMPLETE";
			case SKIP -> "SKIP";
			case SELECT -> "SELECT";
			case DESELECT -> "DESELECT";
			case TIMEOUT -> "TIMEOUT";
			case DISCONNECT -> "DISCONNECT";
			case DRAW_AGREED -> "DRAW_AGREED";
			case CONCEDE -> "CONCEDE";
			case NULL -> "NULL";
			default -> "null";
		}) + ": " + from + " -> " + to + "}";
	}

	/**
	 * For moves without positions: flag is false and from and to are null.
	 */
	public Move(int type, GameState beforeMoves, GameState afterMoves){
		this(type, false, null, null, beforeMoves, afterMoves);
	}

	/**
	 * A move as the server records it, the reverse of OnlineGameMode.sendMove: proto type n is
	 * type n + 1, and an unset square is null.
	 */
	public static Move fromProto(final GameProto.Move move) {
		return new Move(move.getTypeValue() + 1, false, Position.fromProto(move.getSource(), move.hasSource()),
				Position.fromProto(move.getTarget(), move.hasTarget()), null, null);
	}

	/**
	 * Always throws a NullPointerException, so every Move must be built with a type.
	 */
	public Move() {
		throw null;
	}
}
