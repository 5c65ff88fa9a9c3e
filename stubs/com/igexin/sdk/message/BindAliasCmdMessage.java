/*
 * Stand-in for a push service's bind-alias result (an outside service, not rebuilt). Its action is
 * 10010, the value the app checks before casting to this class.
 */
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {

    public static final int ACTION = 10010;

    private final String sn;

    private final String code;

    public BindAliasCmdMessage(String sn, String code) {
        super(ACTION);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
