/*
 * Draws a 4x4 game board as a scene actor and turns taps into move attempts on the GameController.
 * Each draw call picks a source GameState, either the live state or a board held by the running
 * animation overlay. It then paints setup glows, dimming, pieces and highlights square by square
 * through PieceRenderer, advances the overlay, and adopts the overlay's resulting board once it
 * finishes. setState and applyLayout set the shared fields that drawing and tap mapping read:
 * overlay, orientation flags, boardX and squareSize. applyLayout must run before any tap is
 * handled, since tap mapping divides by squareSize with integer division. Sound effects loaded in
 * the constructor are released in unload.
 */
package app.board;

import app.animation.EndStateAnimation;

import app.core.GameScreen;

import app.game.GameController;
import app.game.GamePhase;
import app.game.GameState;

import app.game.piece.Board;
import app.game.piece.InvisiblePiece;
import app.game.piece.Piece;
import app.game.piece.PieceFactory.PieceType;
import app.game.piece.Position;

import engine.Batch;
import engine.Services;
import engine.TextureAtlas.AtlasRegion;

import game.side.Side;

import graphics.Color;

import ui.ClickListener;

import scene.Actor;
import scene.InputEvent;

import view.Viewport;

/**
 * 4x4 board renderer with tap-to-move input. Delegates sprite drawing to {@link PieceRenderer}
 * and animation state to {@link app.animation.Piece}.
 */
public final class BoardView extends Actor {

    public final GameScreen context;
    public final GameController game;
    /**
     * Live board state; draw replaces it with the overlay's newBoard once that overlay reports it
     * has finished.
     */
    public GameState state;
    /**
     * Running animation, or null. While it is set, taps are ignored and drawing reads the
     * overlay's boards instead of state.
     */
    public app.animation.Piece overlay;

    public boolean paused;
    public boolean flipOrientation;
    public boolean flipped;
    public int boardX;
    public int squareSize;
    /**
     * Seconds into the setup pulse. It only advances while the drawn phase is SETUP and is wound
     * back by one period whenever it passes 2 * PULSE_DURATION.
     */
    public float pulseTime;

    public final PieceRenderer renderer;
    /**
     * Per-square dim flags indexed [row][column], sized from the board at construction. A set flag
     * draws that square's contents at alpha 0.3 and takes precedence over placement dimming.
     */
    public boolean[][] dimmed;

    public BoardView(final GameScreen context, final GameController game, final GameState state) {
        this.context = context;
        this.game = game;
        renderer = new PieceRenderer(context, game.getBlackBadges(), game.getWhiteBadges());
        this.state = state;
        // Each name maps to <name>.wav in the current music folder; unload walks the same list, so
        // an entry added to SOUND_EFFECTS is both loaded and released.
        for (String res : SOUND_EFFECTS) {
            context.sounds.loadSfxFrom(res + ".wav", context.sounds.currentMusicFolder());
        }
        dimmed = new boolean[state.board.pieces.length][state.board.columns()];
        addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                if (overlay == null) {
                    final int columnCount = BoardView.this.state.board.columns();
                    final int rowCount = BoardView.this.state.board.pieces.length;
                    // Column and row are clamped to 3 so a tap on the far edge, where x equals the
                    // board width, still lands on the last square. With squareSize 50, a tap at
                    // (10, 10) gives column 0 and row 0, which without flipOrientation maps to
                    // Position.of(3, 3).
                    final int column = Math.min((int) x / squareSize, 3);
                    final int row = Math.min((int) y / squareSize, 3);
                    final Position position = flipOrientation ? Position.of(column, row)
                            : Position.of(rowCount - column - 1, columnCount - row - 1);
                    BoardView.this.game.tryMove(BoardView.this.state, position);
                }
            }

        });
    }

    public void unload() {
        // Releases the atlas that the PieceRenderer constructor loaded, through the same
        // GameScreen, and then the sound effects loaded by this class's constructor.
        renderer.game.unloadAtlas("pieces.atlas");
        for (String res : SOUND_EFFECTS) {
            context.sounds.unloadSfxFrom(res + ".wav", context.sounds.currentMusicFolder());
        }
    }

    public void setState(final app.animation.Piece overlay, final boolean paused, final boolean flipOrientation,
                  final boolean flipped, final int boardX) {
        this.overlay = overlay;
        this.paused = paused;
        this.flipOrientation = flipOrientation;
        this.flipped = flipped;
        this.boardX = boardX;

        // Only the actor's x follows boardX here; y and size come from applyLayout.
        final float targetX = boardX;
        if (x != targetX) {
            x = targetX;
        }
    }

    public void applyLayout(final Viewport layout) {
        setSize(layout.boardSize, layout.boardSize);
        setPosition(boardX, layout.boardY);
        // Integer division: a 402-pixel board gives 100-pixel squares and leaves 2 pixels unused.
        squareSize = layout.boardSize / 4;
        renderer.frame = layout.frame;
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        final float worldX = x;
        final float worldY = y;
        // With no overlay the live state is drawn. An EndStateAnimation shows its resulting board
        // and any other overlay shows its starting board, so the overlay animates the change on
        // top of it.
        GameState src = overlay == null ? state : null;
        if (overlay != null) {
            src = overlay instanceof EndStateAnimation
                    ? overlay.newBoard : overlay.previousBoard;
        }
        // During setup, once a move exists and no animation runs, the board from the last move's
        // afterMoves is drawn instead of the state's own board, and the mover's non-king pieces
        // are dimmed below.
        final boolean isPlacePieces = src.phase == GamePhase.SETUP && game.getLastMove() != null
                && overlay == null;
        final Board srcBoard = isPlacePieces
                ? game.getLastMove().afterMoves.board : src.board;
        float disabledAlpha = 1;
        if (src.phase == GamePhase.SETUP) {
            // Triangle-wave pulse of the setup glow
            pulseTime += Services.graphics.deltaTime;
            if (pulseTime > PULSE_DURATION * 2) {
                pulseTime -= PULSE_DURATION * 2;
            }
            // t rises from 0 to 1 over the first PULSE_DURATION and falls back over the second, so
            // disabledAlpha swings between 0.5 and 1. At pulseTime 1.5, t is 0.5 and disabledAlpha
            // is 0.75.
            final float t = pulseTime <= PULSE_DURATION ? pulseTime / PULSE_DURATION
                    : 1 - (pulseTime - PULSE_DURATION) / PULSE_DURATION;
            disabledAlpha = DISABLED_ALPHA + (1 - DISABLED_ALPHA) * t;
        }
        for (final Position target : SQUARES) {
            final Piece piece = srcBoard.pieceAt(target);
            // Screen x comes from the row and screen y from the column, each passed through the
            // board's flipIndex for the current orientation.
            final int x = (int) worldX
                    + squareSize * srcBoard.flipIndex(target.row, flipOrientation);
            final int y = (int) worldY
                    + squareSize * srcBoard.flipIndex(target.column, flipOrientation);
            if (src.phase == GamePhase.SETUP
                    && !(overlay != null && overlay.appliesTo(target))
                    && src.legalMoves.contains(target, false)) {
                // Setup squares glow in the color of the side to move
                final Side side = src.turn;
                // Colour components are copied before tinting so the batch colour can be put back
                // exactly after the glow is drawn.
                final Color glowBase = batch.color;
                final float glowR = glowBase.r;
                final float glowG = glowBase.g;
                final float glowB = glowBase.b;
                final float glowA = glowBase.a;
                final Color sideColor = side == Side.BLACK ? PieceColors.blackColor
                        : PieceColors.whiteColor;
                // Glow alpha is 0.6 times the batch alpha times the pulse, for example 0.6 * 1 *
                // 0.75 = 0.45.
                batch.setColor(sideColor.r, sideColor.g, sideColor.b, 0.6f * glowA * disabledAlpha);
                final AtlasRegion glowFrame = renderer.game.findFrame("pieces.atlas", "glow");
                batch.draw(glowFrame, x, y, squareSize, squareSize);
                batch.setColor(glowR, glowG, glowB, glowA);
            }
            final Color oldColor = batch.color;
            final float r = oldColor.r;
            final float g = oldColor.g;
            final float b = oldColor.b;
            final float alpha = oldColor.a;
            // Dimmed squares take precedence. Otherwise, during placement, the mover's non-king
            // pieces are dimmed the same way.
            if (dimmed[target.row][target.column]) {
                batch.setColor(r, g, b, 0.3f);
            }
            else if (isPlacePieces && piece != null
                    && piece.side == src.turn && piece.getKind() != PieceType.KING) {
                batch.setColor(r, g, b, 0.3f);
            }
            // Exhausted pieces and InvisiblePiece instances draw no body or symbol, though the
            // highlights below still apply to their square.
            if (piece != null && !piece.isExhausted() && !(piece instanceof InvisiblePiece)) {
                // This value is passed as drawPieceAt's closeEyes argument, so outside setup a
                // piece on a square the board reports as safe is drawn with closed eyes.
                final boolean glow = srcBoard.isSafe(target) && src.phase != GamePhase.SETUP;
                if (overlay == null || !overlay.appliesTo(target)) {
                    renderer.drawPieceAt(batch, piece, x, y, squareSize, glow,
                            flipped ? PieceRenderer.HALF_TURN : 0);
                    renderer.drawPieceSymbol(batch, piece, x, y, squareSize, 1,
                            flipped ? PieceRenderer.HALF_TURN : 0);
                }
                else {
                    overlay.renderBack(batch, renderer, piece, target, x, y, squareSize, glow,
                            flipped);
                    overlay.renderFront(batch, renderer, piece, target, x, y, squareSize, flipped);
                }
            }
            // At most one of these marks is drawn per square, in this order of priority: overlay
            // effect, move glow for an occupied legal target outside setup, then selection frame.
            if (overlay != null && overlay.appliesTo(target)) {
                overlay.renderOverlay(batch, renderer, piece, target, x, y, squareSize);
            }
            else if (src.phase != GamePhase.SETUP && src.legalMoves.contains(target, false)
                    && piece != null) {
                renderer.drawPieceGlow(batch, src, x, y, squareSize, 1);
            }
            else if (target.equals(src.selected)) {
                renderer.drawSelectionFrame(batch, x, y, squareSize, 1);
            }
            // Restores the full batch colour, including any alpha changed by dimming, before the
            // next square.
            batch.setColor(r, g, b, alpha);
        }
        if (overlay != null) {
            overlay.update(paused, batch, renderer, (int) worldX, (int) worldY, squareSize,
                    flipOrientation, flipped);
            // The overlay is not cleared here, so taps stay ignored until setState replaces it.
            if (overlay.checkFinished()) {
                state = overlay.newBoard;
            }
        }
    }

    /**
     * All 16 squares, top row (row 3) first and files 0 to 3 within each row, which fixes the
     * drawing order.
     */
    public static final Position[] SQUARES;

    private static final float DISABLED_ALPHA = 0.5f;

    /**
     * Seconds for one half of the setup pulse; a full rise and fall takes twice this.
     */
    private static final float PULSE_DURATION = 1;

    public static final String[] SOUND_EFFECTS =
    {"teleport", "pieceplace", "heal", "impact", "sworddraw", "arrowimpact", "arrowshot",
            "kingsing"};

    static {
        final java.util.ArrayList<Position> squares = new java.util.ArrayList<>();
        for (int r = 3; r >= 0; r--) {
            for (int f = 0; f < 4; f++) {
                squares.add(Position.of(f, r));
            }
        }
        SQUARES = squares.toArray(new Position[0]);
    }
}
