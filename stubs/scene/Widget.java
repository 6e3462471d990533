// Stands in for the engine's Widget: an actor that lays itself out and reports its preferred size.
package scene;

public class Widget extends Actor {
    /** True when layout() must run before the next draw. */
    public boolean layoutDirty = true;
    /**
     * When set, the actor takes its parent's (or the stage's) size on validate; a scroll pane
     * lays its widget out at its preferred size instead.
     */
    public boolean fillParent;

    public float getPrefWidth() {
        return 0;
    }

    public float getPrefHeight() {
        return 0;
    }

    public float getMinWidth() {
        return getPrefWidth();
    }

    public float getMinHeight() {
        return getPrefHeight();
    }

    public float getMaxWidth() {
        return 0;
    }

    public float getMaxHeight() {
        return 0;
    }

    public void invalidate() {
        layoutDirty = true;
    }

    public void invalidateHierarchy() {
        invalidate();
        for (Actor a = parent; a != null; a = a.parent) {
            if (a instanceof Widget) ((Widget) a).invalidate();
        }
    }

    /** Lays this widget out if it needs it. */
    public void validate() {
        if (fillParent && !(parent instanceof ui.ScrollPane)) {
            float w, h;
            if (parent != null && (stage == null || parent != stage.root)) {
                w = parent.width;
                h = parent.height;
            } else if (stage != null) {
                w = stage.getWidth();
                h = stage.getHeight();
            } else {
                w = width;
                h = height;
            }
            if (w != width || h != height) {
                width = w;
                height = h;
                layoutDirty = true;
            }
        }
        if (!layoutDirty) return;
        layoutDirty = false;
        layout();
    }

    /** Sizes this widget to its preferred size and lays it out. */
    public void pack() {
        setSize(getPrefWidth(), getPrefHeight());
        validate();
    }

    @Override
    protected void sizeChanged() {
        invalidate();
    }

    @Override
    public void draw(engine.Batch batch, float parentAlpha) {
        validate();
    }
}
