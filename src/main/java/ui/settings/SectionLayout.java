/*
 * Adds a title banner and then each non-null section into a scene the caller supplies, one per
 * row, with each section padded at the top. The class holds no scene of its own and only keeps
 * references to the filtered sections and the title.
 */
package ui.settings;

import layout.LayoutCell;
import ui.Scene;
import layout.SizeFactory;

import app.core.GameScreen;

import app.tutorial.BannerLabel;

import java.util.ArrayList;

/**
 * Adds a banner title and the given sections to a scene, one per row,
 * skipping null sections. Not a Scene itself.
 */
public final class SectionLayout {

    public final OptionSection[] sections;
    public final BannerLabel title;

    public SectionLayout(GameScreen game, Scene scene, String titleText, OptionSection... sections) {
        title = new BannerLabel(game, titleText, false);

        // Null entries are dropped, so passing (a, null, b) stores and lays out two sections.
        ArrayList<OptionSection> items = new ArrayList<>();
        for (OptionSection section : sections) {
            if (null != section) items.add(section);
        }
        this.sections = items.toArray(new OptionSection[0]);

        LayoutCell cell = scene.add(title);
        cell.expandX();
        // All padding is measured relative to the target scene, not to the sections.
        cell.padY(SizeFactory.percent(0.7f, scene));
        cell.padX(SizeFactory.percent(0.175f, scene));
        scene.row();

        for (OptionSection section : this.sections) {
            cell = scene.add(section);
            cell.fillX();
            cell.padTop = SizeFactory.percent(0.05f, scene);
            scene.row();
        }
    }
}
