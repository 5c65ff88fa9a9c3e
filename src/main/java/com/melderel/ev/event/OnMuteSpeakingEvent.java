/*
 * Enum with a single constant, SUCCESS, so each instance is that value.
 */
package com.melderel.ev.event;

public enum OnMuteSpeakingEvent {
    SUCCESS
}
