/*
 * Holds the two edge addresses; it has setters only, and each field stays null until its setter
 * runs.
 */
package com.melderel.ev.api.model;

/**
 * The edge servers the engine registered through.
 */
public class RestAcsToken {
    private String externalEdgeIp;
    private String internalEdgeIp;

    public void setExternalEdgeIp(String externalEdgeIp) {
        this.externalEdgeIp = externalEdgeIp;
    }

    public void setInternalEdgeIp(String internalEdgeIp) {
        this.internalEdgeIp = internalEdgeIp;
    }
}
