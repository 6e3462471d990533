package ui.view;

import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Utility methods for dispatching key events to views.
 */
public final class KeyDispatch {
  public static boolean reflectionAvailable;
  public static Method dispatchMethod;

  /**
   * On API levels below 28, sends a {@link KeyEvent} to the view recorded for
   * its key code in the root's key tag. Each event is handled only once per
   * root; on key up the recorded target is dropped.
   *
   * @param root The view whose key tag is used.
   * @param event The key event to dispatch.
   * @return <code>true</code> if a target was recorded for the key code,
   * <code>false</code> otherwise.
   */
  public static boolean dispatchKeyEvent(View root, KeyEvent event) {
    boolean handled = false;
    // On API 28 and above nothing is done and the result is always false.
    if (Build.VERSION.SDK_INT < 28) {
      TransitionNames.KeyTag tag = (TransitionNames.KeyTag) root.getTag(2131165254);
      if (tag == null) {
        tag = new TransitionNames.KeyTag();
        root.setTag(2131165254, tag);
      }
      WeakReference<KeyEvent> last = tag.lastEvent;
      // The same event object can arrive here more than once; checking identity against the last
      // one makes repeat arrivals return false.
      if (last == null || last.get() != event) {
        tag.lastEvent = new WeakReference<>(event);
        if (tag.keyTargets == null) {
          tag.keyTargets = new SparseArray<>();
        }
        SparseArray<WeakReference<View>> targets = tag.keyTargets;
        int index;
        WeakReference<View> reference;
        // Only key up removes the recorded target, so the matching down event keeps it for later
        // lookups.
        if (event.getAction() == KeyEvent.ACTION_UP
                && (index = targets.indexOfKey(event.getKeyCode())) >= 0) {
          reference = targets.valueAt(index);
          targets.removeAt(index);
        } else {
          reference = null;
        }
        if (reference == null) {
          reference = targets.get(event.getKeyCode());
        }
        if (reference != null) {
          View target = reference.get();
          if (target != null && target.isAttachedToWindow()) {
            TransitionNames.KeyTag.dispatchToHandlers(target, event);
          }
          // Counts as handled even when the target was collected or is detached, so the event is
          // still consumed.
          handled = true;
        }
      }
    }
    return handled;
  }
}
