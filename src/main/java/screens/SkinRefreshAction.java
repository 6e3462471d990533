package screens;

import app.game.piece.PieceFactory;
import app.screens.ListScreen;
import app.screens.SkinSelectScreen;
import app.tutorial.PieceIcon;
import game.side.Side;
import java.util.ArrayList;
import java.util.Iterator;
import scene.InputEvent;
import ui.ClickListener;

/**
 * One listener for three jobs, picked by the action code. Code 0 flips every PieceIcon in an
 * ArrayList target. Code 1 closes a SkinSelectScreen. Any other code flips the piece icon of a
 * ListScreen. The target must match its code, or the cast throws ClassCastException.
 */
public final class SkinRefreshAction extends ClickListener {
    public final int action;
    public final Object target;

    public SkinRefreshAction(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        switch (this.action) {
            case 0:
                // Flip every icon in the list to the opposite side
                Iterator it = ((ArrayList) this.target).iterator();
                while (it.hasNext()) {
                    PieceIcon icon = (PieceIcon) it.next();
                    PieceFactory.PieceType type = icon.piece.getKind();
                    // The piece is replaced, not changed: kind and id are kept and only the
                    // side is swapped.
                    icon.piece = PieceFactory.create(type, icon.piece.id, Side.opposite(icon.piece.side));
                }
                return;
            case 1:
                ((SkinSelectScreen) this.target).animateClose(true);
                return;
            default:
                PieceIcon listIcon = ((ListScreen) this.target).pieceIcon;
                PieceFactory.PieceType listType = listIcon.piece.getKind();
                listIcon.piece = PieceFactory.create(listType, listIcon.piece.id, Side.opposite(listIcon.piece.side));
                return;
        }
    }
}
