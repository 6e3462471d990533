// Stands in for the engine's Table: actors in rows of cells, laid out by size values, pads, expand, fill and align.
package ui;

import java.util.ArrayList;

import layout.LayoutCell;
import layout.SizeFactory;
import scene.Actor;
import scene.Widget;
import scene.Group;
import ui.widgets.SpriteDrawable;

public class Scene extends Group {
    public final ArrayList<LayoutCell<? extends Actor>> cells = new ArrayList<>();
    /** Defaults every new cell starts from. */
    public final LayoutCell<Actor> cellDefaults = new LayoutCell<>();
    private LayoutCell<Actor> rowDefaults;
    /** The cell defaults when the current row began: the row's own defaults are what differs. */
    private final LayoutCell<Actor> rowBase = new LayoutCell<>();
    /** Alignment of the cells as a block inside the table (1 centre, 2 top, 4 bottom, 8 left, 16 right). */
    public int align = 1;
    /** Drawn behind the cells; its borders are the default pads. */
    public SpriteDrawable background;
    public SizeFactory padTop = BACKGROUND_TOP, padLeft = BACKGROUND_LEFT, padBottom = BACKGROUND_BOTTOM,
            padRight = BACKGROUND_RIGHT;
    /** When set, the preferred height (otherwise the sum of the rows). */
    public SizeFactory prefHeight;
    /** When set, the preferred width (otherwise the sum of the columns). */
    public SizeFactory prefWidth;
    public boolean keepAspectRatio;
    /** Number of rows (counted on layout). */
    public int rows;
    public int columns;

    private float[] colWidth = new float[0], rowHeight = new float[0];
    private float tablePrefWidth, tablePrefHeight;
    private boolean sizeDirty = true;

    /** The background's border sizes (0 without a background); the table is the context. */
    public static final SizeFactory BACKGROUND_TOP = new BackgroundPad(0), BACKGROUND_LEFT = new BackgroundPad(1),
            BACKGROUND_BOTTOM = new BackgroundPad(2), BACKGROUND_RIGHT = new BackgroundPad(3);

    static final class BackgroundPad extends SizeFactory {
        final int side;

        BackgroundPad(int side) {
            this.side = side;
        }

        @Override
        public float get(Actor context) {
            if (!(context instanceof Scene)) return 0;
            SpriteDrawable b = ((Scene) context).background;
            if (b == null) return 0;
            return side == 0 ? b.topHeight : side == 1 ? b.leftWidth : side == 2 ? b.bottomHeight : b.rightWidth;
        }
    }

    public Scene() {
        touchable = TOUCH_CHILDREN_ONLY;
    }

    /** Adds the actor in a new cell of the current row (a raw cell, so one variable can hold any cell). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public LayoutCell add(Actor actor) {
        LayoutCell<Actor> cell = new LayoutCell<>();
        cell.table = this;
        cell.set(cellDefaults);
        if (rowDefaults != null) cell.setChanged(rowDefaults, rowBase);
        cell.actor = actor;
        if (!cells.isEmpty()) {
            LayoutCell<?> last = cells.get(cells.size() - 1);
            if (last.endRow) {
                cell.row = last.row + 1;
                cell.column = 0;
            } else {
                cell.row = last.row;
                cell.column = last.column + last.colspan;
            }
        }
        cells.add(cell);
        if (actor != null) addActor(actor);
        invalidateHierarchy();
        return cell;
    }

    /** Adds an empty cell. */
    @SuppressWarnings("unchecked")
    public LayoutCell<Actor> add() {
        return add((Actor) null);
    }

    /** Adds an empty cell that takes the spare width. */
    public LayoutCell<Actor> addSpacer() {
        return add().expandX();
    }

    /** Ends the current row; answers the defaults for the cells of the next row. */
    public LayoutCell<Actor> row() {
        if (!cells.isEmpty()) {
            LayoutCell<?> last = cells.get(cells.size() - 1);
            if (!last.endRow) last.endRow = true;
            // Ended rows count at once (OnlineMenu sizes itself from rows before any layout).
            rows = last.row + 1;
        }
        rowDefaults = new LayoutCell<>();
        rowDefaults.set(cellDefaults);
        rowBase.set(cellDefaults);
        invalidate();
        return rowDefaults;
    }

    public LayoutCell<? extends Actor> getCell(Actor actor) {
        for (LayoutCell<? extends Actor> c : cells) if (c.actor == actor) return c;
        return null;
    }

    @Override
    public boolean removeActor(Actor actor) {
        if (!super.removeActor(actor)) return false;
        for (LayoutCell<? extends Actor> c : cells) if (c.actor == actor) c.actor = null;
        return true;
    }

    /** Removes every actor and cell and starts a fresh first row. */
    public void beginLayout() {
        for (LayoutCell<? extends Actor> c : cells) c.actor = null;
        cells.clear();
        rowDefaults = null;
        rows = 0;
        super.clearChildren();
    }

    @Override
    public void clearChildren() {
        beginLayout();
    }

    /** Removes every actor and cell; the table's pads, alignment and cell defaults stay. */
    @Override
    public void clear() {
        super.clear();
        rowDefaults = null;
        invalidate();
    }

    /** Resets the table's pads, alignment and cell defaults. */
    public void resetLayout() {
        padTop = BACKGROUND_TOP;
        padLeft = BACKGROUND_LEFT;
        padBottom = BACKGROUND_BOTTOM;
        padRight = BACKGROUND_RIGHT;
        align = 1;
        cellDefaults.clear();
        rowDefaults = null;
        invalidate();
    }

    // Table padding

    public Scene pad(SizeFactory v) {
        padTop = padLeft = padBottom = padRight = v;
        invalidate();
        return this;
    }

    public Scene pad(float p) {
        return pad(SizeFactory.Fixed.of(p));
    }

    public Scene setPadTop(float p) {
        padTop = SizeFactory.Fixed.of(p);
        invalidate();
        return this;
    }

    public Scene setPadBottom(float p) {
        padBottom = SizeFactory.Fixed.of(p);
        invalidate();
        return this;
    }

    public Scene setPadLeft(float p) {
        padLeft = SizeFactory.Fixed.of(p);
        invalidate();
        return this;
    }

    public Scene setPadRight(float p) {
        padRight = SizeFactory.Fixed.of(p);
        invalidate();
        return this;
    }

    public void setBackground(SpriteDrawable background) {
        if (this.background == background) return;
        this.background = background;
        invalidateHierarchy();
    }

    public Scene align(int align) {
        this.align = align;
        invalidate();
        return this;
    }

    /** Fixes the preferred width (screens.BaseScreen's form column). */
    public void setPreferredWidth(float width) {
        prefWidth = SizeFactory.Fixed.of(width);
        invalidateHierarchy();
    }

    @Override
    public void draw(engine.Batch batch, float parentAlpha) {
        validate();
        if (background != null) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            background.draw(batch, x, y, width, height);
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        sizeDirty = true;
    }

    // Sizes

    @Override
    public float getPrefWidth() {
        if (prefWidth != null) return prefWidth.get(this);
        computeSize();
        return tablePrefWidth;
    }

    @Override
    public float getPrefHeight() {
        if (prefHeight != null) return prefHeight.get(this);
        computeSize();
        return tablePrefHeight;
    }

    /**
     * Unlike libGDX's Table, which clamps each cell's preferred size into its min and max, here a
     * set preferred size skips the minimum and the maximum is never applied when sizing columns
     * and rows.
     */
    private static float prefW(LayoutCell<?> c) {
        Actor a = c.actor;
        if (c.prefWidth != null) return c.prefWidth.get(a);
        if (a == null) return c.minWidth != null ? c.minWidth.get(null) : 0;
        float w = a instanceof Widget ? ((Widget) a).getPrefWidth() : a.width;
        if (c.minWidth != null) w = Math.max(w, c.minWidth.get(a));
        return w;
    }

    private static float prefH(LayoutCell<?> c) {
        Actor a = c.actor;
        if (c.prefHeight != null) return c.prefHeight.get(a);
        if (a == null) return c.minHeight != null ? c.minHeight.get(null) : 0;
        float h = a instanceof Widget ? ((Widget) a).getPrefHeight() : a.height;
        if (c.minHeight != null) h = Math.max(h, c.minHeight.get(a));
        return h;
    }

    private static float sizeOf(SizeFactory value, Actor context) {
        return value == null ? 0 : value.get(context);
    }

    // Each cell's pads on the four sides, spacing included where a neighbour is.
    private float padL(LayoutCell<?> c) {
        float p = sizeOf(c.padLeft, c.actor) + sizeOf(c.inset, c.actor);
        if (c.column > 0) p += Math.max(sizeOf(c.spaceLeft, c.actor), sizeOf(c.spacing, c.actor));
        return p;
    }

    private float padR(LayoutCell<?> c) {
        float p = sizeOf(c.padRight, c.actor) + sizeOf(c.inset, c.actor);
        if (c.column + c.colspan < columns) p += Math.max(sizeOf(c.spaceRight, c.actor), sizeOf(c.spacing, c.actor));
        return p;
    }

    private float padT(LayoutCell<?> c) {
        float p = sizeOf(c.padTop, c.actor) + sizeOf(c.inset, c.actor);
        if (c.row > 0) p += Math.max(sizeOf(c.spaceTop, c.actor), sizeOf(c.spacing, c.actor));
        return p;
    }

    private float padB(LayoutCell<?> c) {
        float p = sizeOf(c.padBottom, c.actor) + sizeOf(c.inset, c.actor);
        if (c.row < rows - 1) p += Math.max(sizeOf(c.spaceBottom, c.actor), sizeOf(c.spacing, c.actor));
        return p;
    }

    /** Column widths and row heights from the cells' preferred sizes. */
    private void computeSize() {
        if (!sizeDirty) return;
        sizeDirty = false;
        int r = 0, cols = 0;
        for (LayoutCell<? extends Actor> c : cells) {
            r = Math.max(r, c.row + 1);
            cols = Math.max(cols, c.column + Math.max(1, c.colspan));
        }
        rows = r;
        columns = cols;
        colWidth = new float[cols];
        rowHeight = new float[r];
        for (LayoutCell<? extends Actor> c : cells) {
            float h = prefH(c) + padT(c) + padB(c);
            rowHeight[c.row] = Math.max(rowHeight[c.row], h);
            if (Math.max(1, c.colspan) == 1) {
                colWidth[c.column] = Math.max(colWidth[c.column], prefW(c) + padL(c) + padR(c));
            }
        }
        // Spanning cells share what they lack among their columns.
        for (LayoutCell<? extends Actor> c : cells) {
            int span = Math.max(1, c.colspan);
            if (span == 1) continue;
            float need = prefW(c) + padL(c) + padR(c), have = 0;
            for (int i = c.column; i < c.column + span; i++) have += colWidth[i];
            if (need > have) for (int i = c.column; i < c.column + span; i++) colWidth[i] += (need - have) / span;
        }
        // Uniform cells share the largest size.
        float uw = 0, uh = 0;
        for (LayoutCell<? extends Actor> c : cells) {
            if (c.uniformX && Math.max(1, c.colspan) == 1) uw = Math.max(uw, colWidth[c.column]);
            if (c.uniformY) uh = Math.max(uh, rowHeight[c.row]);
        }
        for (LayoutCell<? extends Actor> c : cells) {
            if (c.uniformX && Math.max(1, c.colspan) == 1) colWidth[c.column] = uw;
            if (c.uniformY) rowHeight[c.row] = uh;
        }
        float w = sizeOf(padLeft, this) + sizeOf(padRight, this), h = sizeOf(padTop, this) + sizeOf(padBottom, this);
        for (float cw : colWidth) w += cw;
        for (float rh : rowHeight) h += rh;
        tablePrefWidth = w;
        tablePrefHeight = h;
    }

    /**
     * Places every cell's actor inside the table's bounds; once more when that changed what the
     * cells ask for (a size given as a share of a child that only now has its size).
     */
    @Override
    public void layout() {
        float[] before = {getPrefWidth(), getPrefHeight()};
        place();
        sizeDirty = true;
        if (getPrefWidth() != before[0] || getPrefHeight() != before[1]) place();
    }

    private void place() {
        sizeDirty = true;
        computeSize();
        float pl = sizeOf(padLeft, this), pr = sizeOf(padRight, this), pt = sizeOf(padTop, this), pb = sizeOf(padBottom, this);
        float[] cw = colWidth.clone(), rh = rowHeight.clone();
        float contentW = 0, contentH = 0;
        for (float f : cw) contentW += f;
        for (float f : rh) contentH += f;
        float availW = width - pl - pr, availH = height - pt - pb;

        // Share the spare room among expanding columns and rows.
        float[] ex = new float[columns], ey = new float[rows];
        for (LayoutCell<? extends Actor> c : cells) {
            int wx = Math.max(c.expandX, (int) c.expandWeight), wy = Math.max(c.expandY, (int) c.expandWeight);
            int span = Math.max(1, c.colspan);
            for (int i = c.column; i < c.column + span; i++) ex[i] = Math.max(ex[i], wx / (float) span);
            ey[c.row] = Math.max(ey[c.row], wy);
        }
        float totalEx = 0, totalEy = 0;
        for (float f : ex) totalEx += f;
        for (float f : ey) totalEy += f;
        // When the table is smaller than its content, libGDX's Table shrinks columns and rows
        // toward their minimum sizes; this stub keeps the preferred sizes and lets the cells run
        // past the bounds.
        if (totalEx > 0 && availW > contentW) {
            float extra = availW - contentW;
            for (int i = 0; i < columns; i++) cw[i] += extra * ex[i] / totalEx;
            contentW = availW;
        }
        if (totalEy > 0 && availH > contentH) {
            float extra = availH - contentH;
            for (int i = 0; i < rows; i++) rh[i] += extra * ey[i] / totalEy;
            contentH = availH;
        }

        // Place the block of cells by the table's alignment.
        float startX = pl, top = height - pt;
        if ((align & 16) != 0) startX = width - pr - contentW;
        else if ((align & 8) == 0) startX = pl + (availW - contentW) / 2;
        if ((align & 4) != 0) top = pb + contentH;
        else if ((align & 2) == 0) top = height - pt - (availH - contentH) / 2;

        float[] colX = new float[columns + 1];
        colX[0] = startX;
        for (int i = 0; i < columns; i++) colX[i + 1] = colX[i] + cw[i];
        float[] rowTop = new float[rows + 1];
        rowTop[0] = top;
        for (int i = 0; i < rows; i++) rowTop[i + 1] = rowTop[i] - rh[i];

        for (LayoutCell<? extends Actor> c : cells) {
            int span = Math.max(1, c.colspan);
            float areaX = colX[c.column], areaW = colX[Math.min(columns, c.column + span)] - areaX;
            float areaH = rh[c.row], areaY = rowTop[c.row] - areaH;
            c.cellX = areaX;
            c.cellY = areaY;
            c.cellWidth = areaW;
            c.cellHeight = areaH;
            Actor a = c.actor;
            if (a == null) continue;
            float l = padL(c), r = padR(c), t = padT(c), b = padB(c);
            float innerW = Math.max(0, areaW - l - r), innerH = Math.max(0, areaH - t - b);
            float w = c.fillX > 0 ? innerW * c.fillX : Math.min(prefW(c), innerW);
            float h = c.fillY > 0 ? innerH * c.fillY : Math.min(prefH(c), innerH);
            if (c.minWidth != null) w = Math.max(w, c.minWidth.get(a));
            if (c.minHeight != null) h = Math.max(h, c.minHeight.get(a));
            if (c.maxWidth != null && c.maxWidth.get(a) > 0) w = Math.min(w, c.maxWidth.get(a));
            if (c.maxHeight != null && c.maxHeight.get(a) > 0) h = Math.min(h, c.maxHeight.get(a));
            int align = c.align == null ? 1 : c.align;
            float x = areaX + l, y = areaY + b;
            if ((align & 16) != 0) x += innerW - w;
            else if ((align & 8) == 0) x += (innerW - w) / 2;
            if ((align & 2) != 0) y += innerH - h;
            else if ((align & 4) == 0) y += (innerH - h) / 2;
            a.setBounds(x, y, w, h);
            if (a instanceof Widget) ((Widget) a).validate();
        }
    }
}
