/*
 * Listens on a field slot and clears the `flagged` state of its `TextField` on every event, then
 * returns false so the event is not consumed and reaches other listeners.
 */
package screens;

import scene.Event;
import scene.InputListener;
import ui.TextField;

public final class ResetFlagHandler extends InputListener {
    public final BaseScreen.ItemSlot item;

    public ResetFlagHandler(final BaseScreen.ItemSlot item) {
        this.item = item;
    }

    @Override
    public final boolean handle(final Event event) {
        ((TextField)this.item.fieldSlot.actor).flagged = false;
        return false;
    }
}
