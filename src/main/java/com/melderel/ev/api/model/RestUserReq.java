package com.melderel.ev.api.model;

/**
 * The signed-in user's password (SHA-1 hex), as sent to have it checked.
 */
public class RestUserReq {
    /**
     * Set this to the SHA-1 hex digest. Nothing here hashes a typed password.
     */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
