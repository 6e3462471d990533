// Stands in for the engine's table Cell: one actor's size, padding, spacing, expand, fill and alignment.
package layout;

import scene.Actor;
import scene.Widget;
import ui.Scene;

public class LayoutCell<T extends Actor> {
    public T actor;
    public Scene table;
    /** Null: the size comes from the actor. */
    public SizeFactory minWidth, minHeight, prefWidth, prefHeight, maxWidth, maxHeight;
    public SizeFactory padTop, padLeft, padBottom, padRight;
    public SizeFactory spaceTop, spaceLeft, spaceBottom, spaceRight;
    /** Space on every side between this cell and its neighbours. */
    public SizeFactory spacing;
    /** Extra padding on every side, added to the side pads. */
    public SizeFactory inset;
    /** Alignment bits (1 centre, 2 top, 4 bottom, 8 left, 16 right); null is centre. */
    public Integer align;
    public int expandX, expandY;
    /** Expands the cell on both axes with this weight. */
    public float expandWeight;
    public float fillX, fillY;
    public int colspan = 1;
    /** Kept for callers; rows are not spanned. */
    public int rowspan = 1;
    public boolean uniformX, uniformY;
    public boolean endRow;
    public int column, row;

    // Set by layout: the cell's area (table coordinates).
    public float cellX, cellY, cellWidth, cellHeight;

    public LayoutCell() {
    }

    /** Copies every constraint (not the actor) from the other cell. */
    public void set(LayoutCell<?> c) {
        minWidth = c.minWidth;
        minHeight = c.minHeight;
        prefWidth = c.prefWidth;
        prefHeight = c.prefHeight;
        maxWidth = c.maxWidth;
        maxHeight = c.maxHeight;
        padTop = c.padTop;
        padLeft = c.padLeft;
        padBottom = c.padBottom;
        padRight = c.padRight;
        spaceTop = c.spaceTop;
        spaceLeft = c.spaceLeft;
        spaceBottom = c.spaceBottom;
        spaceRight = c.spaceRight;
        spacing = c.spacing;
        inset = c.inset;
        align = c.align;
        expandX = c.expandX;
        expandY = c.expandY;
        expandWeight = c.expandWeight;
        fillX = c.fillX;
        fillY = c.fillY;
        colspan = c.colspan;
        rowspan = c.rowspan;
        uniformX = c.uniformX;
        uniformY = c.uniformY;
    }

    /** Copies the constraints in which the other cell differs from base (a row's own defaults). */
    public void setChanged(LayoutCell<?> c, LayoutCell<?> base) {
        for (java.lang.reflect.Field f : LayoutCell.class.getFields()) {
            if (f.getDeclaringClass() != LayoutCell.class || f.getName().matches("actor|table|endRow|column|row|cell.*")) continue;
            try {
                Object value = f.get(c);
                if (!java.util.Objects.equals(value, f.get(base))) f.set(this, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Resets every constraint to its default; the actor stays. */
    public void clear() {
        set(new LayoutCell<>());
    }

    /**
     * Every setter here invalidates the table's hierarchy, whereas libGDX's Cell setters only
     * store the value and leave invalidating to the caller.
     */
    private LayoutCell<T> changed() {
        if (table != null) table.invalidateHierarchy();
        return this;
    }

    public LayoutCell<T> setActor(T actor) {
        if (this.actor != actor) {
            // Removes the old actor whenever a table is set, without libGDX's check that the
            // actor's parent is that table.
            if (this.actor != null && table != null) this.actor.remove();
            this.actor = actor;
            if (actor != null && table != null) table.addActor(actor);
        }
        return changed();
    }

    public boolean hasActor() {
        return actor != null;
    }

    // Sizes

    public LayoutCell<T> width(SizeFactory v) {
        minWidth = prefWidth = maxWidth = v;
        return changed();
    }

    public LayoutCell<T> width(float w) {
        return width(SizeFactory.Fixed.of(w));
    }

    public LayoutCell<T> height(SizeFactory v) {
        minHeight = prefHeight = maxHeight = v;
        return changed();
    }

    public LayoutCell<T> height(float h) {
        return height(SizeFactory.Fixed.of(h));
    }

    public LayoutCell<T> size(SizeFactory v) {
        width(v);
        return height(v);
    }

    public LayoutCell<T> size(SizeFactory w, SizeFactory h) {
        width(w);
        return height(h);
    }

    public LayoutCell<T> size(float s) {
        return size(SizeFactory.Fixed.of(s));
    }

    public LayoutCell<T> size(float w, float h) {
        width(w);
        return height(h);
    }

    public LayoutCell<T> setMinWidth(SizeFactory v) {
        minWidth = v;
        return changed();
    }

    public LayoutCell<T> setMinHeight(SizeFactory v) {
        minHeight = v;
        return changed();
    }

    public LayoutCell<T> prefWidth(SizeFactory v) {
        prefWidth = v;
        return changed();
    }

    public LayoutCell<T> prefHeight(SizeFactory v) {
        prefHeight = v;
        return changed();
    }

    /** Sizes the actor to its preferred size. */
    public LayoutCell<T> pack() {
        if (actor instanceof Widget) ((Widget) actor).pack();
        return changed();
    }

    // Padding and spacing

    public LayoutCell<T> pad(SizeFactory v) {
        padTop = padLeft = padBottom = padRight = v;
        return changed();
    }

    public LayoutCell<T> pad(float p) {
        return pad(SizeFactory.Fixed.of(p));
    }

    public LayoutCell<T> padTop(SizeFactory v) {
        padTop = v;
        return changed();
    }

    public LayoutCell<T> padTop(float p) {
        return padTop(SizeFactory.Fixed.of(p));
    }

    public LayoutCell<T> padBottom(SizeFactory v) {
        padBottom = v;
        return changed();
    }

    public LayoutCell<T> padBottom(float p) {
        return padBottom(SizeFactory.Fixed.of(p));
    }

    public LayoutCell<T> setPadBottom(SizeFactory v) {
        return padBottom(v);
    }

    public LayoutCell<T> padLeft(SizeFactory v) {
        padLeft = v;
        return changed();
    }

    public LayoutCell<T> padLeft(float p) {
        return padLeft(SizeFactory.Fixed.of(p));
    }

    public LayoutCell<T> padRight(SizeFactory v) {
        padRight = v;
        return changed();
    }

    public LayoutCell<T> padRight(float p) {
        return padRight(SizeFactory.Fixed.of(p));
    }

    /**
     * The cell's height. Its only callers (the settings pages) size every banner, button and icon
     * with this pair: padY(0.5 of the width) with padX(0.125 of it) gives the 4:1 banners, equal
     * values the square icons; they set real pads through the pad fields.
     */
    public LayoutCell<T> padX(SizeFactory v) {
        return height(v);
    }

    /** The cell's width (see padX). */
    public LayoutCell<T> padY(SizeFactory v) {
        return width(v);
    }

    public LayoutCell<T> space(SizeFactory v) {
        spaceTop = spaceLeft = spaceBottom = spaceRight = v;
        return changed();
    }

    public LayoutCell<T> spaceTop(SizeFactory v) {
        spaceTop = v;
        return changed();
    }

    public LayoutCell<T> spaceBottom(SizeFactory v) {
        spaceBottom = v;
        return changed();
    }

    public LayoutCell<T> spaceLeft(SizeFactory v) {
        spaceLeft = v;
        return changed();
    }

    public LayoutCell<T> spaceRight(SizeFactory v) {
        spaceRight = v;
        return changed();
    }

    // Expand, fill, span

    public LayoutCell<T> expand() {
        expandX = expandY = 1;
        return changed();
    }

    public LayoutCell<T> expandX() {
        expandX = 1;
        return changed();
    }

    public LayoutCell<T> expandY() {
        expandY = 1;
        return changed();
    }

    public LayoutCell<T> fill() {
        fillX = fillY = 1f;
        return changed();
    }

    public LayoutCell<T> fillX() {
        fillX = 1f;
        return changed();
    }

    public LayoutCell<T> fillY() {
        fillY = 1f;
        return changed();
    }

    /** Expands and fills on both axes. */
    public LayoutCell<T> grow() {
        expand();
        return fill();
    }

    public LayoutCell<T> growX() {
        expandX();
        return fillX();
    }

    public LayoutCell<T> growY() {
        expandY();
        return fillY();
    }

    public LayoutCell<T> colspan(int colspan) {
        this.colspan = colspan;
        return changed();
    }

    public LayoutCell<T> uniform() {
        uniformX = uniformY = true;
        return changed();
    }

    public LayoutCell<T> uniformX() {
        uniformX = true;
        return changed();
    }

    public LayoutCell<T> uniformY() {
        uniformY = true;
        return changed();
    }

    // Alignment

    public LayoutCell<T> align(int align) {
        this.align = align;
        return changed();
    }

    public LayoutCell<T> center() {
        return align(1);
    }

    /** Top, keeping the horizontal bits. */
    public LayoutCell<T> top() {
        int a = align == null ? 1 : align;
        return align((a | 2) & ~4);
    }

    public LayoutCell<T> bottom() {
        int a = align == null ? 1 : align;
        return align((a | 4) & ~2);
    }

    public LayoutCell<T> left() {
        int a = align == null ? 1 : align;
        return align((a | 8) & ~16);
    }

    public LayoutCell<T> right() {
        int a = align == null ? 1 : align;
        return align((a | 16) & ~8);
    }

    /** Ends the row after this cell; the next cell starts a new row. */
    public void row() {
        if (table != null) table.row();
    }

    static float value(SizeFactory v, Actor context) {
        return v == null ? 0 : v.get(context);
    }
}
