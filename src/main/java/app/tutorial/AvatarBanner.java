/*
 * Banner row that pairs a PlayerAvatar with a label slot. The parity of index picks both the piece
 * colour and the background: an odd index gives a white piece on banner_light, and an even one
 * gives a black piece on banner_dark.
 */
package app.tutorial;

import layout.SizeFactory;
import avatar.AvatarSkin;
import app.core.GameScreen;
import engine.Batch;
import layout.LayoutCell;
import render.Typeface;
import ui.Label;
import ui.Scene;
import ui.Slot;

public final class AvatarBanner extends Scene {

    public final GameScreen game;
    public final String displayName;
    public Typeface avatarIcon;

    public final Slot<Label> label;
    public final int index;

    public AvatarBanner(GameScreen game, String displayName, AvatarSkin skin, int index) {
        this.game = game;
        this.displayName = displayName;
        this.index = index;
        LayoutCell avatarCell = add(new PlayerAvatar(game, true, skin, (index % 2 == 1)));
        avatarCell.left();
        avatarCell.height(SizeFactory.percentHeight(1f, this));
        // Both avatar dimensions follow the banner height, which keeps the avatar square at the
        // left edge.
        avatarCell.width(SizeFactory.percentHeight(1f, this));

        label = new Slot<>();
        label.align = 12;
        LayoutCell labelCell = add(label);
        labelCell.fill();
        // The label slot fills whatever width the avatar leaves.
        labelCell.expandX();
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        batch.draw(game.findFrame("ui.atlas",
                        (index % 2 == 0) ? "banner_dark" : "banner_light"),
                x, y, width, height);
        super.draw(batch, parentAlpha);
    }
}
