/*
 * Base for form-style screens whose subclasses list input items, shown as a title bubble, a label
 * and a text field per item, and a done button, all laid out in a scrollable, clipped table over a
 * tiled wood background. The constructor builds the layout skeleton, `onResize` creates or
 * restyles each item's label and field, and `onShow` applies atlas drawables to the button and
 * fields. Subclasses fill `items` in `initWorld`, may add rows in `configureWorld`, draw extra
 * layers in `addLayers` and act on the done click in `onComplete`.
 */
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

public abstract class BaseScreen extends GameScreen {
    /**
     * Flag value 2 is `Pattern.CASE_INSENSITIVE`, so lowercase letters also match the uppercase
     * classes.
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", 2);
    /**
     * With `matches`, accepts 3 to 20 ASCII letters or digits, so "ab" fails and "abc12" passes.
     */
    public static final Pattern ALNUM_PATTERN = Pattern.compile("[A-Za-z0-9]{3,20}");
    public final ArrayList<ItemSlot> items;
    public final BaseWidget doneButton;
    public final ClippedGroup scrollPanel;
    public final Scene world;
    public final Texture cursorTexture;
    public final SpeechBubble titleBubble;
    /**
     * Side length used to tile the wood texture, recomputed on every resize.
     */
    public int textureSize;

    public BaseScreen(app.core.GameScreen game, String label) {
        super(game, false);

        // These assets are released again in `dispose`, so loads and unloads stay paired.
        game.loadTexture("textures/wood.png");
        game.loadAtlas("ui.atlas");
        this.world = new Scene();
        this.world.align = 2;
        this.scrollPanel = new ClippedGroup(world);
        boardStage.root.addActor(this.scrollPanel);
        this.titleBubble = new SpeechBubble(game, label, false);
        this.doneButton = new BaseWidget(null);

        // Create ui callback
        this.doneButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                game.sounds.playClick();
                BaseScreen.this.boardStage.setKeyboardFocus(null);

                Services.input.setKeyboardVisible(false);
                onComplete();
            }
        });

        // Create texture
        final Pixmap cursorPixmap = new Pixmap(1, 1, 7);
        cursorPixmap.setColor(Color.WHITE);
        cursorPixmap.handle.fill(cursorPixmap.colorValue);
        this.cursorTexture = new Texture(cursorPixmap);
        cursorPixmap.dispose();
        this.items = new ArrayList<>();

        // `items` must exist before this hook runs, since subclasses add their slots here and the
        // loop below lays out only what is present afterwards.
        this.initWorld();

        world.clearChildren();
        final LayoutCell titleCell = world.add(this.titleBubble);
        titleCell.width(SizeFactory.percent(0.9F, boardGroup));
        titleCell.align(2);
        world.row();

        // Each item takes two rows, its label table and then its field slot; both stay empty until
        // `onResize` fills them.
        for (final ItemSlot item : items) {
            final LayoutCell itemCell = world.add(item.table);
            itemCell.expandX();
            itemCell.fillX();
            itemCell.align = 2;
            itemCell.padTop = SizeFactory.percent(0.1F, boardGroup);
            itemCell.padBottom = SizeFactory.percent(0.05F, boardGroup);
            world.row();
            final Slot<TextField> fieldSlot = item.fieldSlot;
            final LayoutCell fieldCell = world.add(fieldSlot);
            fieldCell.center();
            fieldCell.height(SizeFactory.percent(0.25F, boardGroup));
            fieldCell.align(2);
            world.row();
            // Any input reaching the slot clears the field's `flagged` state.
            fieldSlot.addListener(new ResetFlagHandler(item));
        }

        // The default hook adds a single empty cell before the done button's row.
        this.configureWorld(world);

        final LayoutCell doneCell = world.add(this.doneButton);
        doneCell.right();
        doneCell.width(SizeFactory.percent(0.15F, boardGroup));
        doneCell.height(SizeFactory.percent(0.15F, boardGroup));
        doneCell.padTop = SizeFactory.percent(0.1F, boardGroup);
        doneCell.padRight = SizeFactory.percent(0.06F, boardGroup);
    }

    @Override
    public final void dispose() {
        this.titleBubble.unloadBubbleTexture();
        game.unloadAtlas("ui.atlas");
        game.unloadTexture("textures/wood.png");
        this.cursorTexture.dispose();
        super.dispose();
    }

    @Override
    public final void render(Batch batch) {
        // Background tiles are drawn first, then subclass layers, then the stage, so later layers
        // sit on top.
        this.drawTiles(batch, this.game.getTexture("textures/wood.png"), this.textureSize);
        this.addLayers();
        super.render(batch);
    }

    @Override
    public void onShow() {
        super.onShow();
        this.titleBubble.refresh();
        // Drawables are rebuilt on each show; this requires every field slot to already hold a
        // `TextField`, which only `onResize` creates.
        final BaseWidget button = this.doneButton;
        final SpriteDrawable spriteDrawable = new SpriteDrawable(game.findFrame("ui.atlas", "done"));
        button.setDrawable(spriteDrawable);
        for (final ItemSlot item : this.items) {
            final TextField.Style style = ((TextField)item.fieldSlot.actor).style;
            style.background = new SpriteDrawable(game.findFrame("ui.atlas", "banner_dark"));
            style.cursor = new SpriteDrawable(new Image(this.cursorTexture));
            style.cursor.minWidth = 2.0f;
        }
        boardStage.setScrollFocus(this.scrollPanel);
    }

    @Override
    public void onResize(final int width, final int height) {
        super.onResize(width, height);
        // Never below 1024: a viewport size of 800 gives 1024, while 2048 stays 2048.
        this.textureSize = Math.max(viewport.size, 1024);
        this.scrollPanel.setSize(viewport.width, viewport.height);
        this.scrollPanel.setPosition(0.0f, 0.0f);
        world.setPreferredWidth(viewport.width - viewport.inset);
        // Bottom padding is half the viewport width, for example 640 for a width of 1280, leaving
        // room to scroll the last field upward.
        world.padBottom = SizeFactory.Fixed.of(viewport.width / 2.0f);
        world.fillParent = true;
        this.titleBubble.setFont(this.headerFont);
        for (final ItemSlot item : this.items) {
            // An existing label keeps its colour, so a colour set by `setItemLabel` or
            // `setItemLabelAlt` survives a resize; a new label starts in the default text colour.
            if (item.label != null) {
                item.label.setStyle(new Label.Style(this.headerFont, item.label.style.color));
            }
            else {
                item.label = new Label(this.game.strings.format(item.name, new Object[0]), new Label.Style(this.headerFont, Color.DEFAULT_TEXT));
            }
            final Scene table = item.table;
            // The table is cleared before the label is re-added, so repeated resizes do not stack
            // duplicate labels.
            table.clearChildren();
            item.label.wrap = true;
            item.label.setAlignment(10);
            final LayoutCell labelCell = table.add(item.label);
            final Scene boardGroup = this.boardGroup;
            labelCell.width(SizeFactory.percent(0.88F, boardGroup));
            labelCell.padLeft = SizeFactory.percent(0.06F, boardGroup);
            final Typeface fieldFont = footerFont;
            final Slot<TextField> fieldSlot = item.fieldSlot;
            final Widget field = fieldSlot.actor;
            // The field is created only on the first resize; later resizes keep its text and
            // merely swap in the current footer font.
            if (field == null) {
                final TextField.Style style = new TextField.Style();
                style.font = fieldFont;
                style.fontColor = Color.WHITE;
                final TextField newField = new TextField(style);
                newField.alignment = 1;
                newField.focusTraversal = true;
                // item.maxLength caps the input length, and item.password switches on password mode.
                newField.maxLength = item.maxLength;
                newField.messageText = this.game.strings.format(item.textKey, new Object[0]);
                newField.blinkTime = 0.5f;
                newField.passwordMode = item.password;
                newField.updateDisplayText();
                newField.passwordCharacter = '*';
                // Display text is rebuilt again once the password character is set, so a password
                // field shows asterisks instead of the text built before.
                if (newField.passwordMode) {
                    newField.updateDisplayText();
                }
                fieldSlot.setActor(newField);
            }
            else {
                final TextField oldField = (TextField)field;
                final TextField.Style oldStyle = oldField.style;
                oldStyle.font = fieldFont;
                oldField.setStyle(oldStyle);
            }
        }
    }

    public void configureWorld(final Scene scene) {
        scene.add(null);
    }

    /**
     * Sets the label text from a string key in the default colour; `setItemLabelAlt` does the same
     * in the accent colour. Both need `item.label`, which exists only after `onResize`.
     */
    public final void setItemLabel(final ItemSlot item, final String key) {
        item.label.setText(this.game.strings.format(key, new Object[0]));
        item.label.style.color = Color.DEFAULT_TEXT;
    }

    public final void applyViewport(final Actor actor) {
        // Matches the scroll panel's bounds to the given actor's position and size.
        this.scrollPanel.setBounds(actor.x, actor.y, actor.width, actor.height);
    }

    public abstract void onComplete();

    public abstract void addLayers();

    public final void setItemLabelAlt(final ItemSlot item, final String key) {
        item.label.setText(this.game.strings.format(key, new Object[0]));
        item.label.style.color = Color.ACCENT;
    }

    public abstract void initWorld();

    /**
     * Describes one input: `name` is the string key for its label, `textKey` the key for the
     * field's placeholder text, and `maxLength` and `password` configure the field built in
     * `onResize`.
     */
    public final class ItemSlot {
        public final Scene table;
        public final Slot<TextField> fieldSlot;
        public final String name;
        public final String textKey;
        public final boolean password;
        public final int maxLength;
        public Label label;

        public ItemSlot(final String name, final String textKey, final int maxLength, final boolean password) {
            this.table = new Scene();
            (this.fieldSlot = new Slot<>()).align = 12;
            this.name = name;
            this.textKey = textKey;
            this.password = password;
            this.maxLength = maxLength;
        }
    }


}
