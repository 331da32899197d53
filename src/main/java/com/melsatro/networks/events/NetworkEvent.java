package com.melsatro.networks.events;

/**
 * Network state: 1 sent, 100 answered, 2 the server's error text in message, 101 failed.
 */
public class NetworkEvent {
    /**
     * Of these codes only 2 carries text the screens show.
     */
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public NetworkEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }
}
