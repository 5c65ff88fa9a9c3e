package com.melderel.ev.sdk;

/**
 * Tags for the source of an error; the comments give the layer each tag names.
 */
public class ErrorType {
    public static final String EVErrorTypeSdk = "Sdk";          // SDK error.
    public static final String EVErrorTypeServer = "Server";     // MPClient error.
    public static final String EVErrorTypeCall = "Call";       // SIP call error.
    public static final String EVErrorTypeLocate = "Locate";  // Locate error.
    public static final String EVErrorTypeUnknown = "Unknown";    // Unknown error.
    public static final String EVErrorTypeAvServer = "AVServer";// AV server error.
}
