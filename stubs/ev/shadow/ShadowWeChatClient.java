/*
 * Stand-in for the WeChat client that a device would have (no such app runs here): a Robolectric
 * shadow of the served WeChat SDK's API object, so that the SDK finds the client installed and
 * hands it the app's requests. It logs what it was handed and keeps it in SENT; a test may
 * uninstall it with setInstalled(false), and the host resets it after each test.
 */
package ev.shadow;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
public class ShadowWeChatClient {

    public static final List<BaseReq> SENT = new ArrayList<>();

    private static boolean installed = true;

    public static void setInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    /** A device's client again, installed and handed nothing yet. */
    public static void reset() {
        installed = true;
        SENT.clear();
    }

    @Implementation
    protected boolean isWXAppInstalled() {
        return installed;
    }

    @Implementation
    protected boolean sendReq(BaseReq req) {
        String handed = req.getClass().getSimpleName();
        if (req instanceof SendMessageToWX.Req) {
            WXMediaMessage message = ((SendMessageToWX.Req) req).message;
            handed += ": " + message.title + " | " + message.description;
            if (message.mediaObject instanceof WXWebpageObject) {
                handed += " | " + ((WXWebpageObject) message.mediaObject).webpageUrl;
            }
        }
        System.out.println("WeChat client stand-in was handed " + handed);
        SENT.add(req);
        // Always true, even after setInstalled(false); the SDK returns false when WeChat is
        // missing or checkArgs fails.
        return true;
    }
}
