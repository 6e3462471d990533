/*
 * Lets the player pick one of four display modes from a paged text selector and saves the chosen
 * index under the "color_mode" preference as soon as it changes. The constructor reads the stored
 * index once and uses it for both the field and the selector's starting page, so the two begin in
 * step, and the click handler keeps them in step afterwards. A row of five sample piece icons, all
 * drawn through one shared renderer, sits below the selector. refresh rebuilds the selector,
 * applyFont gives it the high font, and dispose unloads the piece atlas.
 */
package ui.settings;

import layout.LayoutCell;
import layout.SizeFactory;

import ui.ClickListener;

import scene.InputEvent;

import app.board.PieceRenderer;

import app.core.GameScreen;

import app.game.piece.King;
import app.game.piece.Knight;
import app.game.piece.Medic;
import app.game.piece.Shield;
import app.game.piece.Wizard;

import app.tutorial.PagedText;
import app.tutorial.PieceIcon;

import game.side.Side;

import storage.Preferences;

import render.Typeface;

/**
 * Color blind mode selector with 4 modes: Default, Protanopia,
 * Deuteranopia, Tritanopia. Displays sample piece sprites below
 * the selector.
 */
public final class ColorModePage extends BasePage {

    /**
     * The index into this array is the number stored under "color_mode", so reordering the entries
     * changes what stored preferences mean.
     */
    public static final String[] modeNames = {
            "DEFAULT", "PROTANOPIA", "DEUTERANOPIA", "TRITANOPIA"
    };

    public final PagedText modeSelector;
    public final PieceRenderer renderer;
    public int colorMode;

    public ColorModePage(GameScreen game) {
        super(game);

        colorMode = game.preferences.prefs.getInt("color_mode", 0);

        modeSelector = new PagedText(modeNames, false);
        modeSelector.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks that leave the selector on the same page return early, so nothing is
                // written or flushed.
                int selected = modeSelector.pageIndex;
                if (selected == colorMode) return;
                colorMode = selected;
                Preferences prefs = game.preferences;
                // The editor is created on the first write and reused for later writes.
                if (prefs.editor == null) {
                    prefs.editor = prefs.prefs.edit();
                }
                prefs.editor.putInt("color_mode", colorMode);
                game.preferences.flush();
            }
        });
        modeSelector.setPage(colorMode);
        LayoutCell cell = add(modeSelector);
        cell.fillX();
        cell.padX(SizeFactory.percent(0.125f, this));
        // A colspan of 5 lets the selector stretch across the five icon columns added in the next
        // row.
        cell.colspan = 5;
        cell.padBottom = SizeFactory.percent(0.0625f, this);

        LayoutCell rowCell = row();
        rowCell.padX(SizeFactory.percent(0.2f, this));
        rowCell.expandX();

        // One renderer serves all five icons.
        renderer = new PieceRenderer(game, null, null);
        add(new PieceIcon(renderer, new Knight(1, Side.BLACK), 3));
        add(new PieceIcon(renderer, new Medic(2, Side.WHITE), 3));
        add(new PieceIcon(renderer, new Wizard(3, Side.BLACK, 3), 3));
        add(new PieceIcon(renderer, new Shield(4, Side.WHITE), 2));
        add(new PieceIcon(renderer, new King(5, Side.BLACK, 4), 4));

        // Closes the icon row, so anything added later starts on a fresh row.
        row();
    }

    @Override
    public void dispose() {
        // Releases the sheet the sample piece icons are drawn from.
        renderer.game.unloadAtlas("pieces.atlas");
    }

    @Override
    public void applyFont(Typeface low, Typeface high) {
        modeSelector.setFont(high);
    }

    @Override
    public void refresh() {
        modeSelector.build(game);
    }
}
