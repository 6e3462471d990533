/*
 * Builds a two-row table: a title label for the outcome above a wrapped, full-width body label for
 * the endgame text. The texts come from the last move's resulting state through the controller.
 * The fonts and bounds come from layout, which must run before draw so the labels have fonts.
 * Fonts created in layout are kept so a later layout or dispose can release them.
 */
package app.menu;

import app.core.GameScreen;
import app.game.GameState;
import app.game.MoveHistoryController;
import engine.Batch;
import graphics.Color;
import render.Typeface;
import scene.Stage;
import ui.Label;
import ui.Scene;
import view.Viewport;

/**
 * End-of-replay panel: the replayed match's outcome (X_WINS_CAPS / DRAW_CAPS) above its endgame
 * text (WINNER, WIN_CONDITION, N_MOVES). The replay screen draws it where the board was once its
 * cursor has passed the last move. Extra options would go on the given stage; the replay offers none.
 */
public final class ResultPanel {
    public final GameScreen game;
    public final Stage stage;
    public final MoveHistoryController controller;
    /**
     * Kept as given; nothing in the shown methods reads these options.
     */
    public final MenuOption[] options;
    public final Scene table = new Scene();
    /**
     * Both labels start empty with no font; refreshLabels supplies the text and layout supplies
     * the font.
     */
    public final Label titleLabel = new Label("", new Label.Style(null, Color.WHITE));
    public final Label bodyLabel = new Label("", new Label.Style(null, Color.WHITE));
    public Typeface titleFont, bodyFont;

    public ResultPanel(GameScreen game, Stage stage, MoveHistoryController controller, MenuOption[] options) {
        this.game = game;
        this.stage = stage;
        this.controller = controller;
        this.options = options;
        // Only the body wraps, which works because fillX gives it the table's full width as its
        // wrap width.
        bodyLabel.setWrap(true);
        bodyLabel.setAlignment(1);
        table.add(titleLabel);
        table.row();
        // The body row is stretched to the table width, while the title keeps its natural size on
        // the row above.
        table.add(bodyLabel).fillX();
    }

    /** Formats both texts from the final state of the replayed match. */
    public void refreshLabels() {
        // Precondition: the replay has at least one move, otherwise the index is -1 and get
        // throws. The end state is the afterMoves of the last move, e.g. with 12 moves it is
        // moves.get(11).afterMoves.
        GameState end = controller.game.moveList.moves.get(controller.getMoveCount() - 1).afterMoves;
        titleLabel.setText(controller.outcomeText(end));
        bodyLabel.setText(controller.endgameText(end));
    }

    /** The panel is as wide as the board and fills the band between the bottom bar and the top bar. */
    public void layout(Viewport viewport, int bottomBar) {
        // generateFont disposes the font it replaces.
        titleFont = game.createFont(titleFont, Color.WHITE, viewport.fontSize * 2);
        // The title font is twice the body size, e.g. a viewport fontSize of 20 gives a 40 title
        // and a 20 body.
        bodyFont = game.createFont(bodyFont, Color.WHITE, viewport.fontSize);
        // New styles are required because the labels still point at the style built around the
        // previous font.
        titleLabel.setStyle(new Label.Style(titleFont, Color.WHITE));
        bodyLabel.setStyle(new Label.Style(bodyFont, Color.WHITE));
        // Height is the viewport's visibleHeight and y starts just above the bottom bar, e.g.
        // bottomInset 10 and bottomBar 90 put the panel's bottom at y 100.
        table.setBounds(viewport.boardX, viewport.bottomInset + bottomBar, viewport.boardSize, viewport.visibleHeight);
    }

    /** Draws the panel at x with the caller's (begun) batch. */
    public void draw(Batch batch, int x) {
        // x is set on every draw so the caller can slide the panel horizontally without another
        // layout.
        table.setX(x);
        table.draw(batch, 1f);
    }

    public void dispose() {
        // Null checks cover a panel disposed before layout ever ran, when no fonts exist yet.
        if (titleFont != null) titleFont.dispose();
        if (bodyFont != null) bodyFont.dispose();
    }
}
