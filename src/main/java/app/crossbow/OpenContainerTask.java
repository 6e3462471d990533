/*
 * Asks the session's API to unlock one inventory container. A RequestException is logged under the
 * Networker tag and not rethrown, so callers get no sign of failure.
 */
package app.crossbow;

import engine.Services;

public final class OpenContainerTask implements Runnable {
    public final GameSession session;
    public final Inventory.InventoryItem container;

    public OpenContainerTask(GameSession session, Inventory.InventoryItem container) {
        this.session = session;
        this.container = container;
    }

    @Override
    public final void run() {
        try {
            session.api.unlockContainer(container);
        } catch (RequestException e) {
            Services.app.debug("Networker", "Failed to open container", e);
        }
    }
}
