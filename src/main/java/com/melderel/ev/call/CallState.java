package com.melderel.ev.call;

/**
 * States a call goes through, as the engine reports them: RING for an incoming call, CONNECTED,
 * AUTHORIZATION when the meeting asks for a password, AUDIOONLY when the call drops to audio,
 * and IDLE when it ends.
 */
public enum CallState {
    /**
     * ConnectActivity and Conversation both take IDLE as the end of the call.
     */
    IDLE,
    RING,
    CONNECTED,
    AUTHORIZATION,
    AUDIOONLY
}
