package app.crossbow;

import engine.Services;

public final class OpenContainerTask implements Runnable {
    public final GameSession networker;
    public final Inventory.InventoryItem container;

    public OpenContainerTask(GameSession Session, Inventory.InventoryItem container) {
        this.networker = Session;
        this.container = container;
    }

    @Override
    public final void run() {
        try {
            networker.api.unlockContainer(container);
        } catch (RequestException t) {
            Services.logger.debug("Networker", "Failed to open container", t);
        }
    }
}
