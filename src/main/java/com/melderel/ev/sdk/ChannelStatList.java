package com.melderel.ev.sdk;

/**
 * One statistics snapshot of the call in progress, posted every few seconds while the
 * statistics loop runs: per-channel media figures and call-wide signal figures.
 */
public class ChannelStatList {
    /**
     * Public fields; a part not filled stays null, and toString prints it as null.
     */
    public MediaStatistics media_statistics;
    public SignalStatistics signal_statistics;

    @Override
    public String toString() {
        return "ChannelStatList{media_statistics=" + media_statistics
                + ", signal_statistics=" + signal_statistics + "}";
    }
}
