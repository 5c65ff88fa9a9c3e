/*
 * Six constants for register outcomes: IDLE, SUCCESS, Failed, Progress, None and ForceClear.
 */
package com.melderel.ev.event;

public enum RegisterEvent {

    IDLE,SUCCESS,Failed,Progress,None,ForceClear
}
