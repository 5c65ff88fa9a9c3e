/*
 * Carries a microphone mute flag; the constructor sets it and setMute can replace it later.
 */
package com.melderel.ev.event;

public class MicMuteChangeEvent {
    private boolean isMute;

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public MicMuteChangeEvent(boolean isMute){
        this.isMute = isMute;
    }
}
