package screens;

import java.util.ArrayList;
import java.util.regex.Pattern;
import ui.Slot;
import ui.Label;
import layout.LayoutCell;
import ui.Scene;
import layout.SizeFactory;
import ui.TextField;
import scene.Widget;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;
import scene.Actor;
import scene.InputEvent;
import app.tutorial.BaseWidget;
import app.tutorial.ClippedGroup;
import app.tutorial.SpeechBubble;
import graphics.Color;
import graphics.Pixmap;
import app.gfx.texture.Texture;
import engine.Batch;
import engine.Services;
import app.render.Image;
import render.Typeface;
import view.Viewport;

public abstract class BaseScreen extends GameScreen {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so lower-case addresses match the upper-case classes
     * too.
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", 2);
    public static final Pattern ALNUM_PATTERN = Pattern.compile("[A-Za-z0-9]{3,20}");
    public final ArrayList<ItemSlot> items;
    public final BaseWidget uiRoot;
    public final ClippedGroup viewport2;
    public final Scene world;
    public final Texture batch;
    public final SpeechBubble stageView;
    public int textureSize;

    /**
     * initWorld runs inside this constructor, before subclass field initialisers, so it can only
     * rely on state set above it.
     */
    public BaseScreen(app.core.GameScreen screen, String label) {
        super(screen, false);
        final app.core.GameScreen game = screen;

        // These loads are paired with the unloads in dispose().
        game.loadTexture("textures/wood.png");
        game.loadAtlas("ui.atlas");
        this.world = new Scene();
        this.world.flags = 2;
        this.viewport2 = new ClippedGroup(world);
        boardStage.root.addActor(this.viewport2);
        this.stageView = new SpeechBubble(screen, label, false);
        this.uiRoot = new BaseWidget(null);

        // Create ui callback
        this.uiRoot.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // Focus is dropped and the keyboard hidden before onComplete, so no field is left
                // active.
                game.sounds.playClick();
                BaseScreen.this.boardStage.setKeyboardFocus(null);

                Services.input.setKeyboardVisible(false);
                onComplete();
            }
        });

        // Create texture
        final Pixmap worldTex = new Pixmap(1, 1, 7);
        worldTex.setColor(Color.WHITE);
        worldTex.handle.fill(worldTex.colorValue);
        this.batch = new Texture(worldTex);
        worldTex.dispose();
        this.items = new ArrayList<>();

        // Subclasses must fill items here. Anything they add to world is cleared next, and the
        // loop below lays out only items.
        this.initWorld();

        world.clearChildren();
        final LayoutCell stageCell = world.add(this.stageView);
        final Scene world2 = this.boardGroup;
        stageCell.width(SizeFactory.percent(0.9F, world2));
        stageCell.align(2);
        world.row();

        // Each slot takes two rows: its label table, then its text field.
        for (final ItemSlot item : items) {
            final LayoutCell itemCell = world.add(item.table);
            itemCell.expandX();
            itemCell.fillX();
            itemCell.align = 2;
            itemCell.padTop = SizeFactory.percent(0.1F, world2);
            itemCell.padBottom = SizeFactory.percent(0.05F, world2);
            world.row();
            final Slot<TextField> textField = item.cell;
            final LayoutCell fieldCell = world.add(textField);
            fieldCell.center();
            fieldCell.height(SizeFactory.percent(0.25F, world2));
            fieldCell.align(2);
            world.row();
            // Any input on the field clears its flagged state.
            textField.addListener(new ResetFlagHandler(item));
        }

        // Extra subclass content goes after the item rows and before the done button.
        this.configureWorld(world);

        final LayoutCell uiRootCell = world.add(this.uiRoot);
        uiRootCell.right();
        uiRootCell.width(SizeFactory.percent(0.15F, world2));
        uiRootCell.height(SizeFactory.percent(0.15F, world2));
        uiRootCell.padTop = SizeFactory.percent(0.1F, world2);
        uiRootCell.padRight = SizeFactory.percent(0.06F, world2);
    }

    @Override
    public final void dispose() {
        this.stageView.unloadBubbleTexture();
        final app.core.GameScreen screen = this.game;
        screen.unloadAtlas("ui.atlas");
        screen.unloadTexture("textures/wood.png");
        this.batch.dispose();
        super.dispose();
    }

    @Override
    public final void render(Batch batch2) {
        // The background is drawn first, then subclass layers, then the stage on top.
        this.drawTiles(batch2, this.game.getTexture("textures/wood.png"), this.textureSize);
        this.addLayers();
        super.render(batch2);
    }

    @Override
    public void onShow() {
        super.onShow();
        this.stageView.refresh();
        final app.core.GameScreen screen = this.game;
        final BaseWidget ui = this.uiRoot;
        final SpriteDrawable spriteDrawable = new SpriteDrawable(screen.findFrame("ui.atlas", "done"));
        ui.setDrawable(spriteDrawable);
        for (final ItemSlot item : this.items) {
            // This relies on resize having already put a TextField in the container.
            final TextField.Style style = ((TextField)item.cell.value).style;
            style.background = new SpriteDrawable(screen.findFrame("ui.atlas", "banner_dark"));
            style.cursor = new SpriteDrawable(new Image(this.batch));
            style.cursor.width = 2.0f;
        }
        // Scroll input goes to the clipped group rather than to a text field.
        boardStage.setScrollFocus(this.viewport2);
    }

    @Override
    public void onResize(final int n, final int n2) {
        super.onResize(n, n2);
        final Viewport viewport = this.viewport;
        // Never below 1024: size 720 gives 1024, size 2048 gives 2048.
        this.textureSize = Math.max(viewport.size, 1024);
        this.viewport2.setSize(viewport.width, viewport.height);
        this.viewport2.setPosition(0.0f, 0.0f);
        final Scene world = this.world;
        world.setPreferredWidth(viewport.width - viewport.inset);
        // Half the width, for example 400 for a width of 800.
        world.padBottom = SizeFactory.Fixed.of(viewport.width / 2.0f);
        world.fillParent = true;
        this.stageView.setFont(this.headerTile);
        for (final ItemSlot item : this.items) {
            // Labels are rebuilt with the current font, keeping their colour, so an accent set
            // earlier survives a resize.
            if (item.label != null) {
                item.label.setStyle(new Label.Style(this.headerTile, item.label.style.color));
            }
            else {
                // The label is created on the first resize, so setItemLabel and setItemLabelAlt
                // need a resize first.
                item.label = new Label(this.game.strings.format(item.name, new Object[0]), new Label.Style(this.headerTile, Color.DEFAULT_TEXT));
            }
            final Scene table = item.table;
            table.clearChildren();
            item.label.wrap = true;
            item.label.setAlignment(10);
            final LayoutCell labelCell = table.add(item.label);
            final Scene world2 = this.boardGroup;
            labelCell.width(SizeFactory.percent(0.88F, world2));
            labelCell.padLeft = SizeFactory.percent(0.06F, world2);
            final Typeface minecraft = footerTile;
            final Slot<TextField> textField = item.cell;
            final Widget c = textField.value;
            // The field is built only once, on the first resize; later resizes only swap its font.
            if (c == null) {
                final TextField.Style style = new TextField.Style();
                style.font = minecraft;
                style.fontColor = Color.WHITE;
                final TextField textField2 = new TextField(style);
                textField2.alignment = 1;
                textField2.focusTraversal = true;
                // item.width caps the input length, and item.wrap switches on password mode.
                textField2.maxLength = item.width;
                textField2.messageText = this.game.strings.format(item.textKey, new Object[0]);
                textField2.blinkTime = 0.5f;
                textField2.passwordMode = item.wrap;
                textField2.updateDisplayText();
                textField2.passwordCharacter = '*';
                // Refreshed again after the mask character is set, so masked text shows '*'.
                if (textField2.passwordMode) {
                    textField2.updateDisplayText();
                }
                textField.set(textField2);
            }
            else {
                final TextField textField3 = (TextField)c;
                final TextField.Style style2 = textField3.style;
                style2.font = minecraft;
                textField3.setStyle(style2);
            }
        }
    }

    public void configureWorld(final Scene scene) {
        scene.add(null);
    }

    /**
     * Shows the text in the default colour; setItemLabelAlt uses the accent colour.
     */
    public final void setItemLabel(final ItemSlot item, final String anObject) {
        item.label.setText(this.game.strings.format(anObject, new Object[0]));
        item.label.style.color = Color.DEFAULT_TEXT;
    }

    /**
     * Moves and resizes the clipped group to match the actor's bounds.
     */
    public final void applyViewport(final Actor actor) {
        this.viewport2.setBounds(actor.x, actor.y, actor.width, actor.height);
    }

    public abstract void onComplete();

    public abstract void addLayers();

    public final void setItemLabelAlt(final ItemSlot item, final String anObject) {
        item.label.setText(this.game.strings.format(anObject, new Object[0]));
        item.label.style.color = Color.ACCENT;
    }

    public abstract void initWorld();

    public final class ItemSlot {
        public final Scene table;
        public final Slot<TextField> cell;
        public final String name;
        public final String textKey;
        public final boolean wrap;
        public final int width;
        public Label label;

        public ItemSlot(final String name, final String textKey, final int width, final boolean wrap) {
            this.table = new Scene();
            (this.cell = new Slot<>()).align = 12;
            this.name = name;
            this.textKey = textKey;
            this.wrap = wrap;
            this.width = width;
        }
    }


}
