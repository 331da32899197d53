package com.melsatro.managers;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app; events are posted and received on the main thread.
 */
public final class BusProvider {
    /**
     * A default Otto Bus enforces the main thread; posting or registering from another thread
     * throws.
     */
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
