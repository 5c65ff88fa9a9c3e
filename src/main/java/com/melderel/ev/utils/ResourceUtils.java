package com.melderel.ev.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.melderel.ev.App;
import com.melderel.ev.R;
import com.melderel.ev.sdk.ErrorCodeNumber;

/**
 * User-facing texts for the engine's call-failure codes, and the screen size.
 */
public class ResourceUtils {

    /**
     * The screen size in pixels, read when the class is first used.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Created lazily by the synchronized getInstance(). The object holds no state of its own.
     */
    private static ResourceUtils instance = null;

    static {
        // Resources.getSystem() needs no Context, so this works before the app is set up. The
        // values are read once, when the class is loaded.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static synchronized ResourceUtils getInstance() {
        if (instance == null) {
            instance = new ResourceUtils();
        }
        return instance;
    }

    /**
     * The reason to show when a call ends with the given code (ErrorCodeNumber). A code without its
     * own text gives a general one that includes the code.
     */
    public String getCallFailedReason(int code) {
        // 0 means "no text of its own", because generated resource ids are never 0.
        int resId = reasonFor(code);
        if (resId == 0) {
            // The code fills the format argument of call_failed_unknown, so the user can still
            // report it.
            return App.getInstance().getContext().getString(R.string.call_failed_unknown, code);
        }
        return App.getInstance().getContext().getString(resId);
    }

    private static int reasonFor(int code) {
        // Every case label must be a distinct compile-time constant. A new code that shares a
        // value with an existing label will not compile.
        switch (code) {
            case ErrorCodeNumber.AV_NG:
                return R.string.call_failed_unreachable_number;
            case ErrorCodeNumber.AV_UNINITIALIZED:
                return R.string.call_failed_not_ready;
            case ErrorCodeNumber.AV_BAD_FORMAT:
                return R.string.call_failed_bad_format;
            case ErrorCodeNumber.AV_NOT_IN_CONF:
                return R.string.call_failed_not_in_meeting;
            case ErrorCodeNumber.AV_BAD_PARAM:
                return R.string.call_failed_bad_parameter;
            case ErrorCodeNumber.AV_REGISTER_FAILED:
                return R.string.call_failed_register;
            case ErrorCodeNumber.AV_INTERNAL_ERROR:
                return R.string.call_failed_internal_error;
            case ErrorCodeNumber.AV_SERVER_UNREACHABLE:
                return R.string.call_failed_server_unreachable;
            case ErrorCodeNumber.AV_SERVER_INVALID:
                return R.string.call_failed_server_invalid;
            case ErrorCodeNumber.AV_CALL_DECLINED:
                return R.string.call_failed_declined;
            case ErrorCodeNumber.AV_CALL_BUSY:
                return R.string.call_failed_busy;
            case ErrorCodeNumber.AV_CALL_IO_ERROR:
                // An I/O error during a call shows the general network error text, not a
                // call-specific one.
                return R.string.net_error;
            case ErrorCodeNumber.AV_NOT_LOGIN:
                return R.string.call_failed_not_signed_in;
            case ErrorCodeNumber.AV_CALL_TIMEOUT:
                return R.string.call_failed_timeout;
            case ErrorCodeNumber.AV_LICENSE_FAILED:
                return R.string.call_failed_no_license;
            case ErrorCodeNumber.RESOLVE_HOST_NAME:
                return R.string.call_failed_unknown_host;
            case ErrorCodeNumber.MEETING_EDN:
                return R.string.meeting_end;
            case ErrorCodeNumber.INVALID_MEETING_ID:
                return R.string.call_failed_invalid_meeting_id;
            // Gives the same text as Need_Conversation_password. Case labels must differ, so that
            // constant is not 2015.
            case 2015: // the meeting asks for its password
            case ErrorCodeNumber.Need_Conversation_password:
                return R.string.need_meeting_password;
            case ErrorCodeNumber.NOT_Have_Mcu_Resources:
                return R.string.get_resoures_is_null;
            case ErrorCodeNumber.No_Permission_toMeeting:
                return R.string.call_failed_no_permission;
            case ErrorCodeNumber.Meeting_Not_Exist:
                return R.string.call_failed_meeting_not_exist;
            case ErrorCodeNumber.Meeting_IS_Lock:
                return R.string.call_failed_meeting_locked;
            case ErrorCodeNumber.AV_SERVER_SIP_NO_MCU_ROUTE:
                return R.string.call_failed_no_media_route;
            case ErrorCodeNumber.AV_SERVER_SIP_NO_RESOURCE:
                return R.string.call_failed_no_media_resource;
            case ErrorCodeNumber.AV_SERVER_SIP_NOT_IN_WHITE_LIST:
                return R.string.call_failed_not_allowed_account;
            case ErrorCodeNumber.AV_SERVER_SIP_EXCEEDED_LICENSE_USAGE_LIMIT:
                return R.string.call_failed_license_limit;
            case ErrorCodeNumber.AV_SERVER_SIP_INVALID_URL:
                return R.string.call_failed_invalid_address;
            case ErrorCodeNumber.AV_SERVER_SIP_INVALID_PASSORD:
                return R.string.call_failed_wrong_password;
            case ErrorCodeNumber.AV_SERVER_SIP_USER_NOT_FOUND:
                return R.string.call_failed_user_not_found;
            case ErrorCodeNumber.AV_SERVER_SIP_NONCE_USED:
                return R.string.call_failed_credentials_expired;
            case ErrorCodeNumber.AV_SERVER_SIP_USER_MISMATCH:
                return R.string.call_failed_user_mismatch;
            case ErrorCodeNumber.AV_SERVER_SIP_SERVER_ERROR:
                return R.string.call_failed_server_error;
            case ErrorCodeNumber.AV_SERVER_SIP_USER_NOT_REGISTERED:
                return R.string.call_failed_not_registered;
            case ErrorCodeNumber.AV_SERVER_CORE_NO_LICENSE:
                return R.string.call_failed_server_no_license;
            case ErrorCodeNumber.AV_SERVER_CORE_CONNECT_CCM_FAILED:
                return R.string.call_failed_conference_service;
            case ErrorCodeNumber.AV_SERVER_CORE_CONNECT_UCM_FAILED:
                return R.string.call_failed_user_service;
            case ErrorCodeNumber.AV_SERVER_CORE_FORBIDDEN_CALL:
                return R.string.call_failed_forbidden;
            case ErrorCodeNumber.AV_SERVER_CORE_INVALID_CALL_NUMBER:
                return R.string.call_failed_invalid_number;
            case ErrorCodeNumber.AV_SERVER_CORE_CREATE_ROOM_FAILED:
                return R.string.call_failed_create_room;
            // Every code not listed here gets the general text from getCallFailedReason.
            default:
                return 0;
        }
    }
}
