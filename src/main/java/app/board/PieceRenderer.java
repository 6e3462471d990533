/*
 * Draws pieces from pieces.atlas frames: a body with optional shadow, face, health pips and
 * blinking eyes, then a side symbol, a badge-themed symbol and a tinted rim, plus glow and
 * selection frames for squares. Per-side BadgeMaps choose which themed symbol is drawn and whether
 * shields and wizards get faces. Eye blinking keeps one BlinkTimer per piece id that advances on
 * each draw, so blink timing depends on draw calls. Tinting methods copy the batch colour
 * components first and restore them with the batch alpha afterwards. The atlas is loaded in the
 * constructor and unloaded by BoardView.unload.
 */
package app.board;

import app.core.GameScreen;

import app.crossbow.BadgeMap;

import app.game.GamePhase;
import app.game.GameState;

import app.game.piece.King;
import app.game.piece.Medic;
import app.game.piece.Piece;
import app.game.piece.PieceFactory.PieceType;
import app.game.piece.Shield;
import app.game.piece.Wizard;

import engine.Batch;
import engine.Services;
import engine.TextureAtlas.AtlasRegion;

import game.side.Side;

import graphics.Color;

import java.util.Locale;

/** Draws board pieces from the active theme atlas. */
public final class PieceRenderer {

    /**
     * A new blink timer's duration is drawn from [BLINK_CYCLE / 2, BLINK_CYCLE * 1.5), that is 5
     * to 15 seconds, and eyes stay closed for the last BLINK_DURATION seconds of each cycle.
     */
    private static final float BLINK_CYCLE = 10f;
    private static final float BLINK_DURATION = 0.4f;
    /**
     * Rotation in degrees used when the board is shown flipped.
     */
    static final float HALF_TURN = 180f;

    public final GameScreen game;
    public BadgeMap blackOptions;
    public BadgeMap whiteOptions;
    public final java.util.Random random;
    /**
     * Holds one timer per piece id, so the id must be 0 to 15. Pieces with the same id blink
     * together.
     */
    public final BlinkTimer[] eyeBlinkStates;
    public int frame;

    public PieceRenderer(final GameScreen game, final BadgeMap blackOptions,
                         final BadgeMap whiteOptions) {
        this.game = game;
        random = new java.util.Random();
        this.blackOptions = blackOptions;
        this.whiteOptions = whiteOptions;
        game.loadAtlas("pieces.atlas");
        // Sixteen slots, one per square of the 4x4 board; entries start null and are created on
        // the first draw of each id.
        eyeBlinkStates = new BlinkTimer[4 * 4];
    }

    /**
     * Shields have a face only when their side's SHIELD badge is halloween; wizards have one
     * unless their side's WIZARD badge is robots; every other piece has one. A null BadgeMap for a
     * side counts as having no badge.
     */
    public boolean hasFace(final Piece piece) {
        if (piece instanceof Shield) {
            if (piece.side == Side.WHITE && whiteOptions != null
                    && "halloween".equals(whiteOptions.badges.get(PieceType.SHIELD))
                    || piece.side == Side.BLACK && blackOptions != null
                    && "halloween".equals(blackOptions.badges.get(PieceType.SHIELD))) {
                return true;
            }
            else {
                return false;
            }
        }
        else if (piece instanceof Wizard) {
            if (piece.side == Side.WHITE && whiteOptions != null
                    && "robots".equals(whiteOptions.badges.get(PieceType.WIZARD))
                    || piece.side == Side.BLACK && blackOptions != null
                    && "robots".equals(blackOptions.badges.get(PieceType.WIZARD))) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return true;
        }
    }

    /**
     * Tints the glow frame with the colour for the state's selected piece while keeping the batch
     * alpha. It passes alpha to the draw call with square-centre offsets and restores the batch
     * RGB afterwards.
     */
    public void drawPieceGlow(final Batch batch, final GameState state, final int x, final int y,
                       final int squareWidth, final float alpha) {
        final Color oldColor = batch.color;
        final float r = oldColor.r;
        final float g = oldColor.g;
        final float b = oldColor.b;
        final Color glowColor = PieceColors.getStateColor(game.preferences, state);
        batch.setColor(glowColor.r, glowColor.g, glowColor.b, oldColor.a);
        final AtlasRegion selectedGlowFrame = game.findFrame("pieces.atlas", "glow");
        final int halfWidth = squareWidth / 2;
        batch.draw(selectedGlowFrame, x, y, halfWidth, halfWidth,
                squareWidth, squareWidth, alpha, alpha, 0);
        batch.setColor(r, g, b, oldColor.a);

    }

    public void drawSelectedPiece(final Batch batch, final Piece piece,
                           final GamePhase phase, final int x, final int y, final int squareWidth) {
        // Like drawPieceGlow, but the colour comes from the given piece and phase, and the frame
        // is drawn at plain square size.
        final Color oldColor = batch.color;
        final float r = oldColor.r;
        final float g = oldColor.g;
        final float b = oldColor.b;
        final Color glowColor = PieceColors.getPieceColor(game.preferences, phase, piece);
        batch.setColor(glowColor.r, glowColor.g, glowColor.b, oldColor.a);

        AtlasRegion selectedGlowFrame = game.findFrame("pieces.atlas", "glow");
        batch.draw(selectedGlowFrame, x, y, squareWidth, squareWidth);
        batch.setColor(oldColor);
        batch.setColor(r, g, b, oldColor.a);
    }

    /**
     * flipped turns both body and symbol by HALF_TURN; eyes follow the blink timer.
     */
    public void drawPieceRotated(final Batch batch, final Piece piece, final int x, final int y,
                                  final int squareWidth, final boolean showShadow, final boolean flipped) {
        final float angle = flipped ? HALF_TURN : 0;
        drawPieceBody(batch, piece, x, y, squareWidth, showShadow, false, 1, angle);
        drawPieceSymbol(batch, piece, x, y, squareWidth, 1, angle);
    }

    /**
     * Always draws the shadow at full alpha but no symbol or rim, which callers draw separately
     * with drawPieceSymbol.
     */
    public void drawPieceAt(final Batch batch, final Piece piece, final int x, final int y,
                            final int squareWidth, final boolean closeEyes, final float angle) {
        drawPieceBody(batch, piece, x, y, squareWidth, true, closeEyes, 1, angle);
    }

    public void drawPieceBody(final Batch batch, final Piece piece, final int x, final int y,
                               final int squareWidth, final boolean showShadow,
                               final boolean closeEyes, final float alpha, final float angle) {
        // The shadow sits one twentieth of a square right of and below the body; at squareWidth
        // 100 it is drawn at (x + 5, y - 5).
        final int border = squareWidth / 20;
        if (showShadow) {
            final AtlasRegion shadowFrame = game.findFrame("pieces.atlas", "shadow");
            batch.draw(shadowFrame, x + border, y - border, squareWidth,
                    squareWidth);
        }
        final AtlasRegion pieceBody = game.findFrame("pieces.atlas",
                piece.side == Side.BLACK ? "black" : "white");
        final int halfWidth = squareWidth / 2;
        batch.draw(pieceBody, x, y, halfWidth, halfWidth,
                squareWidth, squareWidth, alpha, alpha, angle);

        if (hasFace(piece)) {
            final AtlasRegion pieceFace = game.findFrame("pieces.atlas", "face");
            batch.draw(pieceFace, x, y, halfWidth, halfWidth,
                    squareWidth, squareWidth, alpha, alpha, angle);
        }
        final Side side = piece.side;
        final AtlasRegion healthFilled = game.findFrame("pieces.atlas",
                side.equals(Side.BLACK) ? "health_black" : "health_white");
        final AtlasRegion healthEmpty = game.findFrame("pieces.atlas",
                side.equals(Side.BLACK) ? "health_black_empty" : "health_white_empty");

        // Pip sizes are 5/85 and 10/85 of the square. Pips are separated by one pip width, so the
        // row spans maxCharges * 2 - 1 widths and is centred. At squareWidth 85 and maxCharges 3,
        // pips are 5 by 10, start at x + 30, x + 40 and x + 50, and have their tops at y + 80.
        final int healthWidth = squareWidth * 5 / 85;
        final int healthHeight = squareWidth * 10 / 85;

        final int maxCharges = piece.maxCharges;

        final int statusBarLeft =
                x + (squareWidth - healthWidth * (maxCharges * 2 - 1)) / 2;
        final int statusBarBottom = y + 80 * squareWidth / 85 - healthHeight;
        final int centerX = x + halfWidth;
        final int centerY = y + halfWidth;

        for (int i = 0; i < maxCharges; i++) {
            final int leftPos = statusBarLeft + 2 * i * healthWidth;
            // The first charges pips are filled and the rest are empty.
            final AtlasRegion pip = i < piece.charges ? healthFilled : healthEmpty;
            // When rotated or faded, each pip gets offsets from its own corner to the piece
            // centre, the same pivot the body uses, so it turns with the body.
            if (angle != 0 || alpha != 1) {
                batch.draw(pip, leftPos, statusBarBottom,
                        centerX - leftPos, centerY - statusBarBottom,
                        healthWidth, healthHeight, alpha, alpha, angle);
            } else {
                batch.draw(pip, leftPos, statusBarBottom, healthWidth,
                        healthHeight);
            }
        }
        // Faceless pieces get no eyes, and their blink timer is neither created nor advanced.
        if (!hasFace(piece)) {
            return;
        }

        final String frame;
        // Forced closed eyes skip the timer entirely, so it does not advance on those draws.
        if (closeEyes) {
            frame = "eyes_closed";
        }
        else {
            final int pieceId = piece.id;
            final BlinkTimer state;
            // The first draw for a piece id seeds a random duration and shows open eyes without
            // advancing the timer.
            if (eyeBlinkStates[pieceId] == null) {
                state = new BlinkTimer(BLINK_CYCLE * random.nextFloat() + BLINK_CYCLE / 2);
                eyeBlinkStates[pieceId] = state;
                frame = "eyes_open";
            }
            else {
                state = eyeBlinkStates[pieceId];
                // The timer advances once per draw of any piece with this id, so two pieces
                // sharing an id in one frame advance it twice. The wrap subtracts one duration;
                // with duration 8, the eyes close once elapsed passes 7.6.
                state.elapsed += Services.graphics.deltaTime;
                if (state.elapsed > state.duration) {
                    state.elapsed -= state.duration;
                }
                frame = state.elapsed > state.duration - BLINK_DURATION
                        ? "eyes_closed" : "eyes_open";
            }
        }
        final AtlasRegion eyes = game.findFrame("pieces.atlas", frame);
        batch.draw(eyes, x, y, halfWidth, halfWidth,
                squareWidth, squareWidth, alpha, alpha, angle);
    }

    public void drawPieceSymbol(final Batch batch, final Piece piece, final int x, final int y,
                                final int squareWidth, final float alpha, final float angle) {
        final int halfWidth = squareWidth / 2;
        // Frame names are lowercased with Locale.ROOT so they do not change with the device
        // locale; the symbol frame is <side>_symbol/<name>.
        final String symbolFrame = piece.side.name().toLowerCase(Locale.ROOT) + "_symbol/"
                + piece.toString().toLowerCase(Locale.ROOT);
        final AtlasRegion pieceSymbol = game.findFrame("pieces.atlas", symbolFrame);
        batch.draw(pieceSymbol, x, y, halfWidth, halfWidth,
                squareWidth, squareWidth, alpha, alpha, angle);

        // The theme falls back to base unless the piece's side has a badge entry for its kind; the
        // themed frame is <theme>/<side>/<name>.
        String theme = "base";
        if (piece.side == Side.WHITE && whiteOptions != null
                && whiteOptions.badges.containsKey(piece.getKind())) {
            theme = whiteOptions.badges.get(piece.getKind());
        }
        else if (piece.side == Side.BLACK && blackOptions != null
                && blackOptions.badges.containsKey(piece.getKind())) {
            theme = blackOptions.badges.get(piece.getKind());
        }
        final AtlasRegion themedSymbol = game.findFrame("pieces.atlas",
                theme + "/" + piece.side.name().toLowerCase(Locale.ROOT) + "/"
                        + piece.toString().toLowerCase(Locale.ROOT));
        batch.draw(themedSymbol, x, y, halfWidth, halfWidth,
                squareWidth, squareWidth, alpha, alpha, angle);

        final Color oldColor = batch.color;
        final float r = oldColor.r;
        final float g = oldColor.g;
        final float b = oldColor.b;
        final int option = game.preferences.prefs.getInt("color_mode", 0);
        final Color rimColor;
        // Rim tint by type: Wizard and Medic follow the colour-mode palettes, King is gold, Shield
        // is gray, and any other piece uses the red palette.
        if (piece instanceof Wizard) {
            rimColor = PieceColors.purplePalette[option];
        }
        else if (piece instanceof Medic) {
            rimColor = PieceColors.greenPalette[option];
        }
        else if (piece instanceof King) {
            rimColor = PieceColors.goldColor;
        }
        else if (piece instanceof Shield) {
            rimColor = PieceColors.grayColor;
        }
        else {
            rimColor = PieceColors.redPalette[option];
        }
        // Only RGB is replaced; the batch alpha is kept, and the old RGB is restored after the rim
        // is drawn.
        batch.setColor(rimColor.r, rimColor.g, rimColor.b, oldColor.a);
        final AtlasRegion rim = game.findFrame("pieces.atlas", "rim");
        batch.draw(rim, x, y, halfWidth, halfWidth,
                squareWidth, squareWidth, alpha, alpha, angle);
        batch.setColor(r, g, b, oldColor.a);
    }

    /**
     * Draws the selected_gold frame untinted, with the batch colour as it stands.
     */
    public void drawSelectionFrame(final Batch batch, final int x, final int y,
                            final int squareWidth, final float alpha) {
        final int halfWidth = squareWidth / 2;
        final AtlasRegion selectedGlowFrame = game.findFrame("pieces.atlas", "selected_gold");
        batch.draw(selectedGlowFrame, x, y, halfWidth, halfWidth,
                squareWidth, squareWidth, alpha, alpha, 0);

    }

}
