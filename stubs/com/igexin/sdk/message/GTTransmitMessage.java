/*
 * Stand-in for a push service's pass-through message (an outside service, not rebuilt).
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String payloadId;

    private final byte[] payload;

    public GTTransmitMessage(String payloadId, byte[] payload) {
        this.payloadId = payloadId;
        this.payload = payload;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
