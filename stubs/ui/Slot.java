// Stands in for the engine's Container: one child, aligned, padded and optionally filling the container.
package ui;

import layout.SizeFactory;
import scene.Actor;
import scene.Group;
import scene.Widget;

public class Slot<T extends Actor> extends Group {
    public T actor;
    /** Alignment of the child (1 centre, 2 top, 4 bottom, 8 left, 16 right). */
    public int align = 1;
    public float fillX, fillY;
    public SizeFactory padTop, padLeft, padBottom, padRight;

    public Slot() {
        touchable = TOUCH_CHILDREN_ONLY;
    }

    public Slot(T actor) {
        this();
        setActor(actor);
    }

    /** Replaces the child. */
    public void setActor(T actor) {
        if (actor == this.actor) return;
        if (this.actor != null) super.removeActor(this.actor);
        this.actor = actor;
        if (actor != null) super.addActor(actor);
        invalidateHierarchy();
    }

    public boolean hasActor() {
        return actor != null;
    }

    @Override
    public boolean removeActor(Actor actor) {
        if (actor != this.actor) return false;
        setActor(null);
        return true;
    }

    public Slot<T> fill() {
        fillX = fillY = 1f;
        invalidate();
        return this;
    }

    public Slot<T> pad(SizeFactory v) {
        padTop = padLeft = padBottom = padRight = v;
        invalidate();
        return this;
    }

    private float sizeOf(SizeFactory value) {
        return value == null ? 0 : value.get(this);
    }

    private float childPrefWidth() {
        if (actor == null) return 0;
        return actor instanceof Widget ? ((Widget) actor).getPrefWidth() : actor.width;
    }

    private float childPrefHeight() {
        if (actor == null) return 0;
        return actor instanceof Widget ? ((Widget) actor).getPrefHeight() : actor.height;
    }

    @Override
    public float getPrefWidth() {
        return childPrefWidth() + sizeOf(padLeft) + sizeOf(padRight);
    }

    @Override
    public float getPrefHeight() {
        return childPrefHeight() + sizeOf(padTop) + sizeOf(padBottom);
    }

    @Override
    public void layout() {
        if (actor == null) return;
        float l = sizeOf(padLeft), r = sizeOf(padRight), t = sizeOf(padTop), b = sizeOf(padBottom);
        float innerW = Math.max(0, width - l - r), innerH = Math.max(0, height - t - b);
        float w = fillX > 0 ? innerW * fillX : Math.min(childPrefWidth(), innerW);
        float h = fillY > 0 ? innerH * fillY : Math.min(childPrefHeight(), innerH);
        float x = l, y = b;
        if ((align & 16) != 0) x += innerW - w;
        else if ((align & 8) == 0) x += (innerW - w) / 2;
        if ((align & 2) != 0) y += innerH - h;
        else if ((align & 4) == 0) y += (innerH - h) / 2;
        // Bounds are not rounded here, and there is no min, max or background size. libGDX's
        // Container clamps to those sizes and rounds positions and sizes by default.
        actor.setBounds(x, y, w, h);
        if (actor instanceof Widget) ((Widget) actor).validate();
    }
}
