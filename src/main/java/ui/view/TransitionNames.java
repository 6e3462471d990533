package ui.view;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Compatibility helpers for view transition names, and key event targets kept
 * in view tags.
 */
public final class TransitionNames {
  /**
   * Created on the first set below API 21; weak keys let views be collected without their names
   * being cleared.
   */
  public static WeakHashMap<View, String> fallbackNames;

  /**
   * Gets the transition name of a {@link View}. Below API 21 it is read from a
   * fallback map.
   *
   * @return The transition name of the view, or <code>null</code> if not set.
   */
  public static String getTransitionName(View view) {
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      return view.getTransitionName();
    }
    // Nothing was ever set below API 21, so there is no name to find.
    if (fallbackNames == null)
      return null;
    return fallbackNames.get(view);
  }

  /**
   * Sets the transition name of a {@link View}. Below API 21 it is kept in a
   * fallback map.
   *
   * @param name The transition name of the view.
   */
  public static void setTransitionName(View view, String name) {
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      view.setTransitionName(name);
    } else {
      if (fallbackNames == null) {
        fallbackNames = new WeakHashMap<>();
      }
      fallbackNames.put(view, name);
    }
  }

  /**
   * Per-view record of key event targets, stored in the view's tag.
   */
  public static final class KeyTag {
    public static final ArrayList<WeakReference<View>> attachedViews = new ArrayList<>();
    /**
     * Views searched by {@link #findKeyTarget}.
     */
    public WeakHashMap<View, Boolean> focusableViews = null;
    /**
     * Target views by key code.
     */
    public SparseArray<WeakReference<View>> keyTargets = null;
    /**
     * The last event seen, so that each event is handled only once.
     */
    public WeakReference<KeyEvent> lastEvent = null;

    /**
     * Calls the key handlers of each of the given views, one level after
     * another from the last child to the first and before the view itself,
     * and returns the first view whose handler consumed the event.
     */
    public static boolean dispatchToHandlers(View view, KeyEvent event) {
      // Only the handlers stored under this tag on this one view are asked; without a list the
      // result is false.
      ArrayList<?> handlers = (ArrayList<?>) view.getTag(2131165255);
      if (handlers != null) {
        // The last-added handler is asked first, and the loop stops at the first one that consumes
        // the event.
        for (int i = handlers.size() - 1; i >= 0; i--) {
          if (((KeyHandler) handlers.get(i)).handleKey()) {
            return true;
          }
        }
      }
      return false;
    }

    /**
     * Searches the known views below and including <code>root</code>, last
     * children first, for one whose key handler consumes the event.
     *
     * @return The view that consumed the event, or <code>null</code>.
     */
    public final View findKeyTarget(View root, KeyEvent event) {
      WeakHashMap<View, Boolean> views = this.focusableViews;
      // A null map, or a view not in it, ends the search here, so its descendants are never
      // visited.
      if (views != null && views.containsKey(root)) {
        if (root instanceof ViewGroup) {
          ViewGroup group = (ViewGroup) root;
          // Depth-first and last child first, so a later child and its subtree are tried before
          // earlier siblings.
          for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View found = findKeyTarget(group.getChildAt(i), event);
            if (found != null) {
              return found;
            }
          }
        }
        // The parent is asked only after none of its children consumed the event.
        if (dispatchToHandlers(root, event)) {
          return root;
        }
      }
      return null;
    }
  }

  /**
   * A handler, kept in a view's tag, that may consume a key event sent to
   * that view.
   */
  public interface KeyHandler {
    /**
     * @return <code>true</code> if the event was consumed, and <code>false</code>
     *         otherwise.
     */
    boolean handleKey();
  }
}
