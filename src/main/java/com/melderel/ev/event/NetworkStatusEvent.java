package com.melderel.ev.event;

/**
 * The network quality of the call in progress, as the engine rates it.
 */
public class NetworkStatusEvent {

    /**
     * The scale is the engine's. No getter exists.
     */
    private float quality;

    public NetworkStatusEvent(float quality) {
        this.quality = quality;
    }
}
