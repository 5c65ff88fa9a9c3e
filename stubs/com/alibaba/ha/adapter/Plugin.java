/*
 * Stand-in for a crash-reporting service's plug-in names (an outside service, not rebuilt).
 */
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter
}
