// Stands in for the engine's TextField: one line of typed text with a cursor, password mode and max length.
package ui;

import engine.Batch;
import graphics.Color;
import render.Typeface;
import scene.Actor;
import scene.InputEvent;
import scene.InputListener;
import scene.Widget;
import ui.widgets.SpriteDrawable;

public class TextField extends Widget {
    public String text = "";
    /** The text as shown: the text itself, or one password character per character. */
    public String displayText = "";
    public Style style;
    /** Shown while the text is empty. */
    public String messageText;
    /** 0: no limit. */
    public int maxLength;
    public boolean passwordMode;
    public char passwordCharacter = '\u2022';
    public int alignment = 8;
    /** Tab moves the focus to the next text field. */
    public boolean focusTraversal = true;
    public float blinkTime = 0.32f;
    public boolean disabled;
    /** Marks the field (e.g. an input error) until changed. */
    public boolean flagged;
    public int cursor;
    private boolean deleteKeyDown;

    public static class Style {
        public Typeface font;
        public Color fontColor;
        public SpriteDrawable background, cursor;

        public Style() {
        }

        public Style(Style style) {
            font = style.font;
            fontColor = style.fontColor;
            background = style.background;
            cursor = style.cursor;
        }
    }

    public TextField(Style style) {
        this("", style);
    }

    public TextField(String text, Style style) {
        setStyle(style);
        addListener(new KeyboardListener());
        setText(text);
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void setStyle(Style style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
        invalidateHierarchy();
    }

    /** Replaces the text (cut to maxLength) and puts the cursor at its end. */
    public void setText(String str) {
        if (str == null) str = "";
        if (maxLength > 0 && str.length() > maxLength) str = str.substring(0, maxLength);
        text = str;
        cursor = text.length();
        updateDisplayText();
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
        updateDisplayText();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void updateDisplayText() {
        if (passwordMode) {
            StringBuilder b = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) b.append(passwordCharacter);
            displayText = b.toString();
        } else {
            displayText = text;
        }
    }

    /** Inserts the string at the cursor, as far as maxLength allows. */
    public void appendText(String str) {
        if (str == null) return;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 32 || c == 127) continue;
            if (maxLength > 0 && text.length() + b.length() >= maxLength) break;
            b.append(c);
        }
        if (b.length() == 0) return;
        cursor = Math.max(0, Math.min(cursor, text.length()));
        text = text.substring(0, cursor) + b + text.substring(cursor);
        cursor += b.length();
        changed();
    }

    private void deleteBackward() {
        cursor = Math.max(0, Math.min(cursor, text.length()));
        if (cursor == 0) return;
        text = text.substring(0, cursor - 1) + text.substring(cursor);
        cursor--;
        changed();
    }

    private void deleteForward() {
        cursor = Math.max(0, Math.min(cursor, text.length()));
        if (cursor >= text.length()) return;
        text = text.substring(0, cursor) + text.substring(cursor + 1);
        changed();
    }

    private void changed() {
        updateDisplayText();
        fire(new scene.Event());
    }

    public boolean hasKeyboardFocus() {
        return stage != null && stage.keyboardFocus == this;
    }

    /** Gives the keyboard focus to the next (or previous) text field of the stage. */
    public void next(boolean up) {
        if (stage == null) return;
        java.util.ArrayList<TextField> fields = new java.util.ArrayList<>();
        collect(stage.root, fields);
        int i = fields.indexOf(this);
        if (fields.size() < 2 || i < 0) return;
        // Fields are taken in tree order and wrap around at the end. libGDX picks the nearest
        // field by screen position.
        TextField next = fields.get((i + (up ? fields.size() - 1 : 1)) % fields.size());
        stage.setKeyboardFocus(next);
        next.cursor = next.text.length();
    }

    private static void collect(Actor actor, java.util.ArrayList<TextField> out) {
        if (actor instanceof TextField && ((TextField) actor).visible && !((TextField) actor).disabled) {
            out.add((TextField) actor);
        }
        if (actor instanceof scene.Group) {
            scene.Group g = (scene.Group) actor;
            for (int i = 0; i < g.children.size; i++) collect(g.children.get(i), out);
        }
    }

    @Override
    public float getPrefWidth() {
        return 150;
    }

    @Override
    public float getPrefHeight() {
        float h = style.font == null ? 0 : style.font.getLineHeight();
        if (style.background != null) h = Math.max(h, style.background.getMinHeight());
        return h;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws nothing here and only validates. libGDX's TextField draws its background, its text
        // or message, the selection and a blinking cursor.
        validate();
    }

    /** Tap: takes the keyboard focus and shows the on-screen keyboard. Keys: edit the text. */
    class KeyboardListener extends InputListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (disabled) return true;
            if (stage != null) stage.setKeyboardFocus(TextField.this);
            if (engine.Services.input != null) engine.Services.input.setKeyboardVisible(true);
            // The cursor always goes to the end of the text. libGDX places it at the character
            // nearest the touch.
            cursor = text.length();
            return true;
        }

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            deleteKeyDown = false;
            if (disabled || !hasKeyboardFocus()) return false;
            // Only these keys act here. The selection, clipboard shortcuts and word moves of
            // libGDX's TextField are absent.
            switch (keycode) {
                case 67: // DEL (backspace)
                    deleteBackward();
                    deleteKeyDown = true;
                    return true;
                case 112: // FORWARD_DEL
                    deleteForward();
                    return true;
                case 21: // DPAD_LEFT
                    cursor = Math.max(0, cursor - 1);
                    return true;
                case 22: // DPAD_RIGHT
                    cursor = Math.min(text.length(), cursor + 1);
                    return true;
                case 3: // HOME
                    cursor = 0;
                    return true;
                case 123: // MOVE_END
                    cursor = text.length();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean keyTyped(InputEvent event, char character) {
            if (disabled || !hasKeyboardFocus()) return false;
            switch (character) {
                case '\b':
                    // The key-down of the same press has already deleted.
                    if (deleteKeyDown) deleteKeyDown = false;
                    else deleteBackward();
                    return true;
                case 127:
                    deleteForward();
                    return true;
                case '\t':
                    // Always moves forward here. In libGDX, Shift with Tab or Enter moves to the
                    // previous field.
                    if (focusTraversal) next(false);
                    return true;
                case '\r':
                case '\n':
                    if (focusTraversal) next(false);
                    return true;
                default:
                    if (character < 32) return false;
                    appendText(String.valueOf(character));
                    return true;
            }
        }
    }
}
