// Stands in for the engine's Label: text in a font and colour, measured for layout, optionally wrapped.
package ui;

import engine.Batch;
import graphics.Color;
import graphics.Layout;
import render.Typeface;
import scene.Widget;

public class Label extends Widget {
    public String text;
    public Style style;
    public boolean wrap;
    /** Alignment of the text inside the label (1 centre, 2 top, 4 bottom, 8 left, 16 right). */
    public int alignment = 8;
    /** Shown in place of the cut-off end when the text does not fit (null: not cut). */
    public String ellipsis;
    public final Layout layout = new Layout();
    /** Where the text block is placed inside the label (set by layout). */
    public float textX, textY;

    public static class Style {
        public Typeface font;
        /** Null: the batch colour is used as is. */
        public Color color;

        public Style() {
        }

        public Style(Typeface font, Color color) {
            this.font = font;
            this.color = color;
        }

        public Style(Style style) {
            this(style.font, style.color);
        }
    }

    public Label(CharSequence text, Style style) {
        this.text = text == null ? "" : text.toString();
        setStyle(style);
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void setStyle(Style style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
        invalidateHierarchy();
    }

    public void setText(CharSequence newText) {
        String s = newText == null ? "" : newText.toString();
        if (s.equals(text)) return;
        text = s;
        invalidateHierarchy();
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        invalidate();
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        invalidateHierarchy();
    }

    private void measure(float wrapWidth) {
        // A style without a font measures as empty text here, unlike libGDX's Label, which rejects
        // such a style with an IllegalArgumentException.
        if (style.font == null) {
            layout.width = layout.height = 0;
            layout.lines.clear();
            return;
        }
        layout.setText(style.font, text, 0, text.length(), style.color, wrapWidth, alignment, wrap && wrapWidth > 0, ellipsis);
    }

    @Override
    public float getPrefWidth() {
        if (wrap) return 0;
        measure(0);
        return layout.width;
    }

    @Override
    public float getPrefHeight() {
        measure(wrap ? width : 0);
        return layout.height;
    }

    @Override
    public void layout() {
        measure(wrap ? width : 0);
        float w = layout.width, h = layout.height;
        textX = (alignment & 8) != 0 ? 0 : (alignment & 16) != 0 ? width - w : (width - w) / 2;
        textY = (alignment & 4) != 0 ? 0 : (alignment & 2) != 0 ? height - h : (height - h) / 2;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only lays the label out and draws no text, unlike libGDX's Label, which renders its
        // glyphs through the font.
        validate();
    }

    @Override
    public String toString() {
        return "Label[" + text + "]";
    }
}
