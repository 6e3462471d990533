// Stands in for the engine's Slider: a progress bar whose knob follows a tap or drag along it.
package layout;

import scene.InputEvent;
import scene.InputListener;
import widget.IdleListener;

public class Slider extends Scroller {
    /** Pointer holding the knob, or -1. */
    public int draggingPointer = -1;

    public static class SliderStyle extends ScrollerStyle {
        public SliderStyle() {
        }
    }

    public Slider(SliderStyle style) {
        this(1f, 0.01f, style);
    }

    public Slider(float max, float stepSize, SliderStyle style) {
        super(max, stepSize, style);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (disabled || draggingPointer != -1) return false;
                draggingPointer = pointer;
                moveKnobTo(x);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer == draggingPointer) moveKnobTo(x);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != draggingPointer) return;
                draggingPointer = -1;
                // No event fires if the value stays the same, whereas libGDX's Slider fires a
                // ChangeEvent on every release so listeners see the drag end.
                if (!event.isTouchFocusCancel()) moveKnobTo(x);
            }
        });
    }

    /** Sets the value from a local x, with the knob (as wide as the slider is high) centred on it. */
    protected boolean moveKnobTo(float x) {
        float knob = height;
        float track = width - knob;
        float t = track <= 0 ? 0 : (x - knob / 2) / track;
        return setValue(Math.max(0, Math.min(1, t)) * max);
    }

    /** Adds a listener that reacts to nothing. */
    public boolean addIdleListener(IdleListener listener) {
        return addListener(listener);
    }
}
