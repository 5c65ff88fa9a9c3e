package com.melderel.ev.event;

/**
 * A network warning from the engine; the message is the warning code's name.
 */
public class NetworkEvent {

    /**
     * No getter exists, so only the event's type can be acted on.
     */
    private String message;

    public NetworkEvent(String message) {
        this.message = message;
    }
}
