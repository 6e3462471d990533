/*
 * Base Scene that draws subclass content under its own tint colour and darkens that tint while
 * pressed. A built-in press listener is registered in the constructor, and every later addListener
 * call restores it if it is gone, so the tint keeps following touches.
 */
package app.tutorial;

import engine.Batch;
import scene.EventListener;
import scene.InputEvent;
import scene.InputListener;
import ui.Scene;

public abstract class ClickableGroup extends Scene {
	public final InputListener pressListener = new InputListener() {
		@Override public final boolean touchDown(
				final InputEvent event, final float x, final float y, final int pointer, final int button) {
			// The group tints only when some listener besides this one is registered, so a group
			// with no other handler gives no press feedback. Returning true keeps touchUp events
			// coming.
			if (ClickableGroup.this.listeners.size > 1) {
				ClickableGroup.this.setColor(0.9f, 0.9f, 0.9f, 1f);
			}
			return true;
		}

		@Override public final void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
			ClickableGroup.this.setColor(1f, 1f, 1f, 1f);
		}
	};

	public ClickableGroup() {
		super();
		super.addListener(pressListener);
	}

	// Keeps the press listener registered whenever another listener is added.
	@Override public final boolean addListener(final EventListener newListener) {
		InputListener listener = pressListener;

		if (!listeners.contains(listener, true)) {
			super.addListener(listener);
		}

		return super.addListener(newListener);
	}

	@Override public void draw(final Batch canvas, final float parentAlpha) {
		canvas.setColor(color);

		drawContent(canvas);
		super.draw(canvas, parentAlpha);

		canvas.setColor(1f, 1f, 1f, 1f);
	}

	public abstract void drawContent(Batch canvas);
}
