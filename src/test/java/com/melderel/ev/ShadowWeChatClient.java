package com.melderel.ev;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the WeChat client that a device would have: the served SDK finds it installed
 * and the requests handed to the SDK are kept for the test to read.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
public class ShadowWeChatClient {

    public static final List<BaseReq> SENT = new ArrayList<>();

    @Implementation
    protected boolean isWXAppInstalled() {
        return true;
    }

    @Implementation
    protected boolean sendReq(BaseReq req) {
        SENT.add(req);
        return true;
    }
}
