/*
 * Builds WeChat SDK share requests for a meeting, for the app download link, or for the user's own
 * room, and hands them to the installed WeChat client. Each public share method creates and
 * registers an IWXAPI, and stops with a toast when the client is missing. It then fills a
 * WXWebpageObject and a WXMediaMessage and sends a SendMessageToWX.Req. The meeting variant
 * records its meeting and flag in public static fields and goes through sendToChat, which fills
 * the static req that the caller has just created. The other two variants build and send their own
 * local request.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.melderel.ev.App;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class WeChat {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static Logger LOG = Logger.getLogger(WeChat.class);

    /**
     * Set on every meeting share before the client check, so it holds the last meeting passed in
     * even when nothing is sent.
     */
    public static RestMeeting sharingMeeting;
    public static boolean isFromSchedulingOK = false;
    private static SendMessageToWX.Req req;

    /**
     * Same as the three-argument form with the scheduling flag set to false.
     */
    public static void share(Activity activity, RestMeeting meeting) {
        share(activity, meeting, false);
    }

    public static void share(Activity activity, RestMeeting meeting, boolean isFromSchedulingOK) {

        WeChat.sharingMeeting = meeting;
        WeChat.isFromSchedulingOK = isFromSchedulingOK;
        //toDo  应用ID 注册到微信开放平台
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true);
        msgApi.registerApp(WECHAT_APP_ID);
        // Returning here means no request is built or sent; only the toast is shown.
        if (!msgApi.isWXAppInstalled()) {
            Utils.showToast(activity, activity.getResources().getString(R.string.client_not_installed));
            return;
        }

        WXWebpageObject webPage = new WXWebpageObject();

        WXMediaMessage msg;
        LOG.info("sharingmeeting ：" + sharingMeeting.toString());
        // The request goes into a static field because sendToChat fills and sends it; it
        // must be created before either call below.
        req = new SendMessageToWX.Req();
        // A meeting with its own URL is shared as that link. Without one, a link to the server's
        // meeting page carrying the meeting's id is built instead.
        if (sharingMeeting.getUrl() != null) {

            webPage.webpageUrl = sharingMeeting.getUrl();
            msg = new WXMediaMessage(webPage);

            // A non-empty owner takes the personal-room form: the title is the owner plus the room
            // label, and the description carries only the VMR number.
            if (sharingMeeting.getOwner() != null && !sharingMeeting.getOwner().equals("")) {
                msg.title = sharingMeeting.getOwner() + activity.getResources().getString(R.string.my_room);

                msg.description = activity.getResources().getString(R.string.join_meeting_id) + ": " + sharingMeeting.getVmr();
                Log.i("WECHAT : ", "share: " + sharingMeeting.getOwner() + activity.getResources().getString(R.string.my_room) + ",,," + activity.getResources().getString(R.string.join_meeting_id) + ": " + sharingMeeting.getVmr());
            } else {
                msg.title = sharingMeeting.getName();
                // Start and end are both formatted as MM-dd HH:mm, with the end being the start
                // time plus the duration read as epoch milliseconds. A duration of 3600000
                // therefore turns a 09:00 start into a 10:00 end. A password is appended after an
                // asterisk, for example ID:123*456.
                msg.description = activity.getResources().getString(R.string.start) + new SimpleDateFormat("MM-dd HH:mm").format(sharingMeeting.getStartTime())
                        + "\r\n" + activity.getResources().getString(R.string.finish) + (new SimpleDateFormat("MM-dd HH:mm").format(sharingMeeting.getStartTime() + sharingMeeting.getDuration()))
                        + "\r\n" + "ID:" + sharingMeeting.getNumericId() + (isSomething(sharingMeeting.getConfPassword()) ? "*" + sharingMeeting.getConfPassword() : "");
                // Replaces the whole description, dropping both time lines and keeping only the ID
                // and optional password.
                if (String.valueOf(sharingMeeting.getNumericId()).startsWith("820")) {
                    msg.description = "ID:" + sharingMeeting.getNumericId() + (isSomething(sharingMeeting.getConfPassword()) ? "*" + sharingMeeting.getConfPassword() : "");
                }
            }
            sendToChat(activity, msg, msgApi);

        } else {

            // The English build points at a different page name; the server base comes from the
            // login settings.
            String url = "/jymeeting.html";
            if (App.isEnVersion()) {
                url = "/enjymeeting.html";
            }
            webPage.webpageUrl = LoginSetting.getInstance().getServerFullWebURL() + url + "?id=" + sharingMeeting.getId();

            LOG.info("share webMeeting https:" + LoginSetting.getInstance().getServerFullWebURL() + url + "?id=" + sharingMeeting.getId());
            msg = new WXMediaMessage(webPage);
            msg.title = sharingMeeting.getName();
            // Uses plain \n line breaks where the URL branch uses \r\n; the content is otherwise
            // the same.
            msg.description = activity.getResources().getString(R.string.start) + new SimpleDateFormat("MM-dd HH:mm").format(sharingMeeting.getStartTime())
                    + "\n" + activity.getResources().getString(R.string.finish) + (new SimpleDateFormat("MM-dd HH:mm").format(sharingMeeting.getStartTime() + sharingMeeting.getDuration()))
                    + "\nID:" + sharingMeeting.getNumericId() + (isSomething(sharingMeeting.getConfPassword()) ? "*" + sharingMeeting.getConfPassword() : "");
            // IDs starting with 820 are shown without the time range
            if (String.valueOf(sharingMeeting.getNumericId()).startsWith("820")) {
                msg.description = "ID:" + sharingMeeting.getNumericId() + (isSomething(sharingMeeting.getConfPassword()) ? "*" + sharingMeeting.getConfPassword() : "");
            }
            sendToChat(activity, msg, msgApi);
        }

    }

    /**
     * Fills the shared static req, so share must assign a fresh request first. The scene is always
     * a single chat, and the transaction id is the current time in milliseconds.
     */
    private static void sendToChat(Context context, WXMediaMessage msg, IWXAPI api) {
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo));
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    // Shares the app download link to a chat (0) or to the timeline (otherwise)
    public static void share(Activity activity, int scene) {
        //toDo  应用ID 注册到微信开放平台
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true);
        msgApi.registerApp(WECHAT_APP_ID);
        if (!msgApi.isWXAppInstalled()) {
            Utils.showToast(activity, activity.getResources().getString(R.string.client_not_installed));
            return;
        }

        WXWebpageObject webPage = new WXWebpageObject();

        String urlPath = "";

        // urlPath starts empty, so the fixed download link is always used, and the same link also
        // serves as the description.
        if (urlPath.equals("") || urlPath == "") {
            urlPath = "https://a.app.qq.com/o/simple.jsp?pkgname=com.bizconf.ve";
        }
        webPage.webpageUrl = urlPath;

        WXMediaMessage msg = new WXMediaMessage(webPage);

        msg.title = activity.getResources().getString(R.string.app_name);
        msg.description = urlPath;

        msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_logo));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        // A scene of 0 sends to a single chat; any other value posts to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        msgApi.sendReq(req);
    }

    //To WebMeeting shareUrl
    public static void share(Activity activity, String wechatCallnumber) {
        LOG.info("wechatCallnumber" + wechatCallnumber);
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true);
        msgApi.registerApp(WECHAT_APP_ID);
        if (!msgApi.isWXAppInstalled()) {
            Utils.showToast(activity, activity.getResources().getString(R.string.client_not_installed));
            return;
        }

        WXWebpageObject webPage = new WXWebpageObject();

        String url = "/jymeeting.html";
        if (App.isEnVersion()) {
            url = "/enjymeeting.html";
        }
        // The page id comes from the cached login response rather than from a meeting, so this
        // shares the signed-in user's own room. The call number appears only in the description.
        webPage.webpageUrl = LoginSetting.getInstance().getServerFullWebURL() + url + "?id=" + SystemCache.getInstance().getLoginResponse().getId();
        LOG.info("webpageUrl :" + LoginSetting.getInstance().getServerFullWebURL() + url + "?id=" + SystemCache.getInstance().getLoginResponse().getId());
        WXMediaMessage msg = new WXMediaMessage(webPage);

        msg.title = RuntimeData.getDisplayName() + activity.getResources().getString(R.string.my_room);
        // The English build inserts 's between the display name and the room label.
        if (App.isEnVersion()) {
            msg.title = RuntimeData.getDisplayName() + "'s " + activity.getResources().getString(R.string.my_room);
        }

        msg.description = activity.getResources().getString(R.string.meeting_room_id) + ": " + wechatCallnumber;
        msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_logo));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        req.scene = SendMessageToWX.Req.WXSceneSession;

        msgApi.sendReq(req);


    }

    private static boolean isSomething(String value) {
        // Treats null, empty and whitespace-only values as blank, so such passwords are left out
        // of the shared text.
        return value != null && !value.trim().equals("") ? true : false;
    }

}
