// Stands in for the engine's ScrollPane: shows part of a larger widget, scrolled by drags and the scroll wheel.
package ui;

import com.badlogic.gdx.math.Rectangle;
import scene.Actor;
import scene.Group;
import scene.InputEvent;
import scene.InputListener;
import scene.Widget;

public class ScrollPane extends Group {
    public Actor widget;
    /** Whether the widget is wider (scrollX) or taller (scrollY) than the pane (set by layout). */
    public boolean scrollX, scrollY;
    public float amountX, amountY, visualAmountX, visualAmountY, maxX, maxY;
    public final Rectangle widgetAreaBounds = new Rectangle();
    public final Rectangle hScrollBounds = new Rectangle(), hKnobBounds = new Rectangle();
    public final Rectangle vScrollBounds = new Rectangle(), vKnobBounds = new Rectangle();
    public boolean fadeScrollBars;
    public float fadeAlpha, fadeAlphaSeconds = 1f;
    /** No scrolling along x (the widget is as wide as the pane) or y. */
    public boolean disableX, disableY;
    /** Whether drawing is clipped to the pane. */
    public boolean clipsChildren = true;
    /** Whether drags and the scroll wheel move the widget. */
    public boolean scrollable = true;
    /** How far a drag goes before it scrolls (and cancels the children's touches). */
    public float dragThreshold = 14f;

    public ScrollPane(Actor widget) {
        setWidget(widget);
        addCaptureListener(new InputListener() {
            private float startY, lastX, lastY;
            private boolean dragging;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!scrollable || pointer != 0) return false;
                startY = lastY = y;
                lastX = x;
                dragging = false;
                if (event.stage != null) {
                    event.stage.addTouchFocus(this, ScrollPane.this, event.target, pointer, button);
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Only vertical movement counts toward dragThreshold here, and letting go gives no
                // fling. libGDX's ScrollPane pans on both axes and flings after a quick drag.
                if (!dragging && Math.abs(y - startY) < dragThreshold) return;
                if (!dragging) {
                    dragging = true;
                    if (event.stage != null) event.stage.cancelTouchFocusExcept(this, ScrollPane.this);
                }
                scrollBy(lastX - x, y - lastY);
                lastX = x;
                lastY = y;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                dragging = false;
            }

            @Override
            public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
                if (!scrollable) return false;
                scrollBy(0, amountY * Math.max(widgetAreaBounds.height * 0.1f, 1f));
                return true;
            }
        });
    }

    /** Shows the widget from its top-left corner again. */
    public void setup() {
        amountX = amountY = visualAmountX = visualAmountY = 0;
        invalidate();
    }

    public void setWidget(Actor actor) {
        if (widget == actor) return;
        if (widget != null) super.removeActor(widget);
        widget = actor;
        if (actor != null) super.addActor(actor);
        invalidateHierarchy();
    }

    @Override
    public boolean removeActor(Actor actor) {
        if (actor != widget) return super.removeActor(actor);
        setWidget(null);
        return true;
    }

    public void scrollBy(float dx, float dy) {
        amountX = clamp(amountX + dx, maxX);
        amountY = clamp(amountY + dy, maxY);
        visualAmountX = amountX;
        visualAmountY = amountY;
        updateWidgetPosition();
    }

    public void setScrollY(float y) {
        amountY = visualAmountY = clamp(y, maxY);
        updateWidgetPosition();
    }

    private static float clamp(float v, float max) {
        return Math.max(0, Math.min(v, max));
    }

    private float widgetPrefWidth() {
        if (widget == null) return 0;
        return widget instanceof Widget ? ((Widget) widget).getPrefWidth() : widget.width;
    }

    private float widgetPrefHeight() {
        if (widget == null) return 0;
        return widget instanceof Widget ? ((Widget) widget).getPrefHeight() : widget.height;
    }

    @Override
    public float getPrefWidth() {
        return widgetPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return widgetPrefHeight();
    }

    @Override
    public float getMinWidth() {
        return 0;
    }

    @Override
    public float getMinHeight() {
        return 0;
    }

    /** Sizes the widget to at least the pane and works out how far it can scroll. */
    @Override
    public void layout() {
        float areaW = width, areaH = height;
        widgetAreaBounds.set(0, 0, areaW, areaH);
        if (widget == null) return;
        float w = disableX ? areaW : Math.max(areaW, widgetPrefWidth());
        float h = disableY ? areaH : Math.max(areaH, widgetPrefHeight());
        widget.setSize(w, h);
        if (widget instanceof Widget) ((Widget) widget).validate();
        maxX = w - areaW;
        maxY = h - areaH;
        scrollX = maxX > 0;
        scrollY = maxY > 0;
        amountX = clamp(amountX, maxX);
        amountY = clamp(amountY, maxY);
        visualAmountX = amountX;
        visualAmountY = amountY;
        // Scroll bars have no thickness here and take no room from widgetAreaBounds. In libGDX the
        // style's bar and knob sizes shrink that area unless the bars are drawn on top.
        hScrollBounds.set(0, 0, areaW, 0);
        hKnobBounds.set(0, 0, w > 0 ? areaW * areaW / w : 0, 0);
        vScrollBounds.set(areaW, 0, 0, areaH);
        vKnobBounds.set(areaW, 0, 0, h > 0 ? areaH * areaH / h : 0);
        updateWidgetPosition();
    }

    /** Moves the widget so that the scrolled-to part shows; amount 0 shows its top-left corner. */
    public void updateWidgetPosition() {
        if (widget == null) return;
        float x = widgetAreaBounds.x - (scrollX ? visualAmountX : 0);
        float y = widgetAreaBounds.y - (scrollY ? maxY - visualAmountY : maxY);
        widget.setPosition(x, y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The shown amount jumps straight to the target here. When smooth scrolling is on,
        // libGDX's ScrollPane eases visualAmountX and visualAmountY toward it over several frames.
        if (visualAmountX != amountX || visualAmountY != amountY) {
            visualAmountX = amountX;
            visualAmountY = amountY;
            updateWidgetPosition();
        }
    }

    /** Only points inside the pane hit it or the shown part of its widget. */
    @Override
    public Actor hit(float x, float y) {
        if (x < 0 || x >= width || y < 0 || y >= height) return null;
        return super.hit(x, y);
    }
}
