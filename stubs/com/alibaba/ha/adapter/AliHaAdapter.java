/*
 * Stand-in for a crash-reporting service (an outside service, not rebuilt): it takes the plug-ins
 * and the settings and sends nothing.
 */
package com.alibaba.ha.adapter;

public final class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public void addPlugin(Plugin plugin) {
    }

    /**
     * Starts nothing here, unlike the real adapter.
     */
    public void start(AliHaConfig config) {
    }
}
