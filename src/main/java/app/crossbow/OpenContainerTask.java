package app.crossbow;

import platform.Services;

public final class OpenContainerTask implements Runnable {
    public final Session networker;
    public final Inventory.InventoryItem container;

    public OpenContainerTask(Session Session, Inventory.InventoryItem container) {
        this.networker = Session;
        this.container = container;
    }

    @Override
    public final void run() {
        try {
            networker.api.unlockContainer(container);
        } catch (RequestException t) {
            Services.log.d("Networker", "Failed to open container", t);
        }
    }
}
