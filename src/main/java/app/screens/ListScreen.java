package app.screens;

import layout.SizeFactory;
import app.board.PieceRenderer;
import app.core.GameScreen;
import view.Viewport;
import app.tutorial.PieceIcon;
import layout.LayoutCell;
import screens.ShopScreen;
import screens.SkinRefreshAction;

/**
 * Confirmation dialog that also shows a {@link PieceIcon}.
 */
public final class ListScreen extends ConfirmScreen {

    /**
     * Renderer shown by the icon.
     */
    public final PieceRenderer pieceRenderer;

    /**
     * PieceIcon that is interactive.
     */
    public final PieceIcon pieceIcon;

    /**
     * Creates a new ListScreen with the given game and calling screen.
     */
    public ListScreen(GameScreen game, ShopScreen callingScreen) {
        // Starts with an empty prompt key.
        super(game, callingScreen, "");
        pieceRenderer = new PieceRenderer(game, null, null);

        pieceIcon = new PieceIcon(pieceRenderer, null, 1);
        pieceIcon.addListener(new SkinRefreshAction(this, 2));

        LayoutCell cell = menuRoot.add(pieceIcon);
        // Alignment 1 is set directly on this cell only.
        cell.align = 1;
        cell.size(SizeFactory.percent(0.35f, menuRoot));
    }

    @Override
    public final float computeHeight(Viewport view) {
        // The dialog is 1.2 times as tall as it is wide, for example 480 high for a width of 400,
        // which leaves room for the icon below the prompt.
        return view.width * 1.2f;
    }
}
