/*
 * Subclasses the push SDK's PushService and adds nothing of its own.
 */
package com.melderel.ev.push;

public class PushService extends com.igexin.sdk.PushService {
}
