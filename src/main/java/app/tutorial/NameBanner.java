/*
 * Dark banner pairing a face-only PlayerAvatar, with no piece body, with a name label. The label
 * text comes from game.strings.format(nameKey), so nameKey is a lookup key and not display text.
 * The label exists only after rebuildLabel runs.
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

public final class NameBanner extends Scene {

    public final Slot<Label> label;
    public final GameScreen game;
    public final String nameKey;
    public Typeface font;

    public NameBanner(GameScreen game, String nameKey, AvatarSkin skin) {
        this.game = game;
        this.nameKey = nameKey;
        LayoutCell avatarCell = add(new PlayerAvatar(game, false, skin, false));
        avatarCell.left();
        avatarCell.height(SizeFactory.percentHeight(1f, this));
        // Width and height both follow the banner height, which keeps the avatar square.
        avatarCell.width(SizeFactory.percentHeight(1f, this));
        label = new Slot<>();
        label.align = 12;
        LayoutCell labelCell = add(label);
        labelCell.fill();
        labelCell.expandX();
    }

    @Override
    public final void draw(Batch batch, float alpha) {
        batch.draw(game.findFrame("ui.atlas",
                        "banner_dark"), x, y, width, height);
        super.draw(batch, alpha);
    }

    public final void setFont(Typeface font) {
        this.font = font;

        if (label.hasActor()) {
            // Restyles an existing label in place. If there is no label yet, the font is only
            // stored for rebuildLabel to use.
            label.actor.setStyle(new Label.Style(font, null));
        }
    }

    public final void rebuildLabel() {
        Label label = new Label(game.strings.format(nameKey),
                new Label.Style(font, null));
        label.setAlignment(1);
        label.wrap = true;
        this.label.setActor(label);
    }
}
