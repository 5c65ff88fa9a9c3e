/*
 * Mutable holder with one getter and one setter per field and no checks: each getter returns
 * exactly what its setter last stored, so the strings are null and useInternalServer is false
 * until they are set.
 */
package com.melderel.ev.api.model;

/**
 * The engine's SIP registration state and servers.
 */
public class AvRegisterInfo {
    private String state;
    private String internalServer;
    private String externalServer;
    private String transProtocol;
    /**
     * A primitive, so it cannot tell "never set" from an explicit false.
     */
    private boolean useInternalServer;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInternalServer() {
        return internalServer;
    }

    public void setInternalServer(String internalServer) {
        this.internalServer = internalServer;
    }

    public String getExternalServer() {
        return externalServer;
    }

    public void setExternalServer(String externalServer) {
        this.externalServer = externalServer;
    }

    public String getTransProtocol() {
        return transProtocol;
    }

    public void setTransProtocol(String transProtocol) {
        this.transProtocol = transProtocol;
    }

    public boolean isUseInternalServer() {
        return useInternalServer;
    }

    public void setUseInternalServer(boolean useInternalServer) {
        this.useInternalServer = useInternalServer;
    }
}
