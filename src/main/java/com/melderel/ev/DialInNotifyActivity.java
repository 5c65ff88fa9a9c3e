package com.melderel.ev;

/**
 * Holds the global "new missed call" marker. The dial tab clears it whenever the user acts on a
 * call-history row.
 */
public class DialInNotifyActivity {
    /**
     * A plain static with no locking. It starts false on every process start.
     */
    public static boolean showNewMissedCallFlag = false;
}
