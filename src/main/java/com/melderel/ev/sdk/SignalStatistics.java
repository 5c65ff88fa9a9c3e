package com.melderel.ev.sdk;

/**
 * Call-wide figures of the statistics snapshot: the call type and whether media is encrypted.
 */
public class SignalStatistics {
    public String call_type;
    public boolean encryption;

    @Override
    public String toString() {
        return "SignalStatistics{call_type='" + call_type + "', encryption=" + encryption + "}";
    }
}
