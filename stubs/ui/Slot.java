// Stands in for the engine's Container: one child, aligned, padded and optionally filling the container.
package ui;

import layout.SizeFactory;
import scene.Actor;
import scene.Group;
import scene.Widget;

public class Slot<T extends Actor> extends Group {
    public T value;
    /** Alignment of the child (1 centre, 2 top, 4 bottom, 8 left, 16 right). */
    public int align = 1;
    public float fillX, fillY;
    public SizeFactory padTop, padLeft, padBottom, padRight;

    public Slot() {
        touchable = TOUCH_CHILDREN_ONLY;
    }

    public Slot(T value) {
        this();
        set(value);
    }

    /** Replaces the child. */
    public void set(T actor) {
        if (actor == value) return;
        if (value != null) super.removeActor(value);
        value = actor;
        if (actor != null) super.addActor(actor);
        invalidateHierarchy();
    }

    public boolean hasValue() {
        return value != null;
    }

    @Override
    public boolean removeActor(Actor actor) {
        if (actor != value) return false;
        set(null);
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
        if (value == null) return 0;
        return value instanceof Widget ? ((Widget) value).getPrefWidth() : value.width;
    }

    private float childPrefHeight() {
        if (value == null) return 0;
        return value instanceof Widget ? ((Widget) value).getPrefHeight() : value.height;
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
        if (value == null) return;
        float l = sizeOf(padLeft), r = sizeOf(padRight), t = sizeOf(padTop), b = sizeOf(padBottom);
        float innerW = Math.max(0, width - l - r), innerH = Math.max(0, height - t - b);
        float w = fillX > 0 ? innerW * fillX : Math.min(childPrefWidth(), innerW);
        float h = fillY > 0 ? innerH * fillY : Math.min(childPrefHeight(), innerH);
        float x = l, y = b;
        if ((align & 16) != 0) x += innerW - w;
        else if ((align & 8) == 0) x += (innerW - w) / 2;
        if ((align & 2) != 0) y += innerH - h;
        else if ((align & 4) == 0) y += (innerH - h) / 2;
        value.setBounds(x, y, w, h);
        if (value instanceof Widget) ((Widget) value).validate();
    }
}
