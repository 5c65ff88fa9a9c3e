package com.melderel.ev.event;

/**
 * Posted after a login error that a new attempt may get past (a timeout, an unknown code). It
 * carries nothing.
 */
public class LoginRetryEvent {
}
