/*
 * Shows one meeting's details read-only and lets the user join it by video or audio, share it
 * through WeChat, or terminate it if they applied for it. The meeting and the root view both come
 * from the ConferenceContentFrag in the layout. A join click checks the meeting status, then asks
 * PermissionWrapper for permission. If permission isn't granted at once,
 * onRequestPermissionsResult retries in the mode saved in isVideoCall. A join then goes through
 * setVideoCall or setAudioCall, which may show a mobile-data warning dialog, and on to
 * joinMeeting, which starts ConnectActivity and dials through DialOutRetryHandler. Each onResume
 * fetches the meeting again and closes the screen once its status is FINISHED.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.PermissionWrapper;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.utils.DialOutRetryHandler;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;
import com.melderel.ev.widget.MenuItem;
import com.melderel.ev.widget.PopupMenuBottom;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConferenceJoiner extends BaseActivity {
    private Logger LOG = Logger.getLogger(getClass());

    private Activity context;

    /**
     * Supplies the meeting, the root content view and the head title. It is looked up once in
     * onCreate, and every later method reads through it.
     */
    private ConferenceContentFrag contentFrag;
    /**
     * Read by every click handler and by onResume. It is never replaced: onResume checks only the
     * status of the freshly fetched copy and does not store it.
     */
    private RestMeeting meeting;

    private View root;// conference_content view

    private ImageButton btn_end;
    private ImageButton btn_share;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//remove title bar
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.conference_editor);
        context = this;
        // The fragment is declared in the conference_editor layout, so this lookup works only
        // after setContentView has inflated that layout.
        this.contentFrag =
                (ConferenceContentFrag) getSupportFragmentManager()
                        .findFragmentById(R.id.conference_content_frag);
        meeting = contentFrag.getMeeting();
        root = contentFrag.getContentView();

        contentFrag.getHeadTitle().setText(R.string.conference_detail);
        TextView contacts_hint = contentFrag.getContacts_hint();
        GridView contactGridView = contentFrag.getContactGridView();
        // The contacts hint and grid are hidden only when the meeting has neither users nor
        // contacts, for example 0 users plus 0 contacts.
        if (meeting.getUsers().size() + meeting.getContacts().size() == 0) {
            contacts_hint.setVisibility(View.GONE);
            contactGridView.setVisibility(View.GONE);
        }
        long userId = SystemCache.getInstance().getLoginResponse() == null ? -1 : SystemCache.getInstance().getLoginResponse().getId();
        boolean canContactsEditable = false;
        for (RestContact mContact : meeting.getContacts()) {
            if (mContact.getUserId() == userId) {
                canContactsEditable = true;
                break;
            }
        }
        boolean canUsersEditable = false;
        if (!canContactsEditable) {
            for (RestUser mUser : meeting.getUsers()) {
                if (mUser.getId() == userId) {
                    canUsersEditable = true;
                    break;
                }
            }
        }
        LinearLayout starttime = (LinearLayout) root.findViewById(R.id.starttime);
        LinearLayout endtime = (LinearLayout) root.findViewById(R.id.endtime);
        final int callNum = meeting.getNumericId();
        // The test is on the decimal text of the numeric id, so 8201234 hides both time rows while
        // 1820 does not. The join handlers below use the same prefix test to skip the status
        // check.
        if (String.valueOf(callNum).startsWith("820")) {
            starttime.setVisibility(View.GONE);
            endtime.setVisibility(View.GONE);
        } else {
            starttime.setVisibility(View.VISIBLE);
            endtime.setVisibility(View.VISIBLE);
        }
        //editable layout controller
        View buttons = root.findViewById(R.id.buttons);
        buttons.setVisibility(View.VISIBLE);
        // title view
        View title = root.findViewById(R.id.title_view);
        // The title and password rows are disabled and made unfocusable, so this screen shows them
        // without letting them be edited.
        title.setClickable(false);
        title.setEnabled(false);
        title.setFocusable(false);
        // password view
        View password = root.findViewById(R.id.password_view);
        password.setClickable(false);
        password.setEnabled(false);
        password.setFocusable(false);
        btn_end = (ImageButton) root.findViewById(R.id.btn_end);
        boolean mFinish = false;
        // When there is no login response, the id is -1, so mFinish becomes true only when a real
        // logged-in user is the meeting's applicant.
        long loginUserId = SystemCache.getInstance().getLoginResponse() == null ? -1 : SystemCache.getInstance().getLoginResponse().getId();
        if (loginUserId == meeting.getApplicant().getId()) {
            mFinish = true;
        }

        btn_share = (ImageButton) root.findViewById(R.id.btn_share);
        LinearLayout ll_btn_share = (LinearLayout) root.findViewById(R.id.ll_btn_share);
        ll_btn_share.setVisibility(View.VISIBLE);
        //write a OnClickListener for btn_share override onClick method
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChat.share(ConferenceJoiner.this, meeting);
            }
        });

        // END conference
        if (ConferenceStatus.isOngoing(meeting.getStatus()) && mFinish) {
            root.findViewById(R.id.ll_btn_end).setVisibility(View.VISIBLE);
            btn_end = (ImageButton) root.findViewById(R.id.btn_end);
            btn_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    terminateMeeting();
                }
            });
        }

        //video button
        TextView left_button = (TextView) root.findViewById(R.id.left_button);
        View left_button_avatar = findViewById(R.id.left_button_avatar);
        left_button_avatar.setVisibility(View.VISIBLE);
        left_button.setText(R.string.join_via_video);
        left_button.setTextColor(Color.parseColor("#2bbb6a"));
        // Joins by video. If the status is not ONGOING (compared ignoring case) and the id lacks
        // the 820 prefix, a toast is shown and nothing else happens. After a passing status check,
        // the final assignment leaves isVideoCall true, so a later permission grant retries as
        // video.
        root.findViewById(R.id.left_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!meeting.getStatus().equalsIgnoreCase("ONGOING") && !String.valueOf(callNum).startsWith("820")) {
                    Utils.showToast(context, R.string.conf_is_being_launched);
                    return;
                }
                // If the permission check returns false, no join starts here. The join waits for
                // onRequestPermissionsResult.
                if (PermissionWrapper.getInstance().checkHexMeetPermission(ConferenceJoiner.this)) {
                    if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().contains("CCM")){    //CCM
                        setVideoCall();
                        isVideoCall = false;
                    }else {         //非CCM
                        setVideoCall();
                    }
                }
                isVideoCall = true;
            }
        });

        // devider
        View button_divider = root.findViewById(R.id.button_divider);
        button_divider.setVisibility(View.VISIBLE);
        //audio button
        TextView right_button = (TextView) root.findViewById(R.id.right_button);
        View right_button_layout = findViewById(R.id.right_button_layout);
        right_button_layout.setVisibility(View.VISIBLE);
        View right_button_avatar = findViewById(R.id.right_button_avatar);
        right_button_avatar.setVisibility(View.VISIBLE);
        right_button.setText(R.string.join_via_audio);
        right_button.setTextColor(Color.parseColor("#1f9ee6"));
        // Mirrors the video handler for audio. The final assignment leaves isVideoCall false, so a
        // permission grant retries as audio.
        root.findViewById(R.id.right_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!meeting.getStatus().equalsIgnoreCase("ONGOING") && !String.valueOf(callNum).startsWith("820")) {
                    Utils.showToast(context, R.string.conf_is_being_launched);
                    return;
                }
                if (PermissionWrapper.getInstance().checkHexMeetPermission(ConferenceJoiner.this)) {
                    if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().contains("CCM")){    //CCM
                        setAudioCall();
                        isVideoCall = true;
                    }else {         //非CCM
                        setAudioCall();
                    }
                }
                isVideoCall = false;
            }
        });

        contentFrag.cancelEditable();
    }

    /**
     * When NetworkUtil.is3GConnected reports true, the user must confirm in the warning dialog
     * before joining by video; otherwise the join starts at once.
     */
    private void setVideoCall(){
        if (NetworkUtil.is3GConnected(context)) {
            warning4gConversation(true);
        } else {
            joinMeeting(true);
        }
    }

    /**
     * Same as setVideoCall, but every path joins with audio.
     */
    private void setAudioCall(){
        if (NetworkUtil.is3GConnected(context)) {
            warning4gConversation(false);
        } else {
            joinMeeting(false);
        }
    }

    /**
     * Remembers the mode of the last join click, so a join blocked by a permission request can be
     * retried the same way once permission is granted.
     */
    private boolean isVideoCall = false;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        int hexmeetCheckResult = PermissionWrapper.getInstance().processRequestPermissionsResult(requestCode, grantResults);
        // RESULT_GRANTED retries the join in the remembered mode. RESULT_DECLINED closes the
        // screen. Any other result does nothing.
        if (hexmeetCheckResult == PermissionWrapper.RESULT_GRANTED) {
            log.info("isVideoCall : " + isVideoCall);
            if (isVideoCall){
                setVideoCall();
            }else {
                setAudioCall();
            }
        } else if (hexmeetCheckResult == PermissionWrapper.RESULT_DECLINED) {
            context.finish();
        }
    }


    /**
     * Submit joins in the given mode and then dismisses the dialog. Cancel only dismisses it, and
     * this screen stays open, unlike in ConferenceJoiningSelector.
     */
    private void warning4gConversation(final boolean isVideo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alertdialog_warning_4g, null);//加载自定义Layout
        final AlertDialog dlg = new AlertDialog.Builder(context)
                .setView(view)//将自定式布局填充到对话框中
                .create();
        dlg.show();
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinMeeting(isVideo);

                dlg.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }


    /**
     * Builds the dial string from the numeric id plus "*" and the password when one is set. For
     * example, id 12345 with password 678 dials "12345*678", and a null or empty password dials
     * "12345". The sipNumber extra given to ConnectActivity never carries the password.
     */
    private void joinMeeting(boolean isVideo) {
        String meetingPassword = "";
        if (!StringUtils.isEmpty(meeting.getConfPassword())) {
            meetingPassword = "*" + meeting.getConfPassword();
        }
        String dialNumber = meeting.getNumericId() + meetingPassword;

        Intent mIntent = new Intent();    //CALL
        mIntent.setClass(context, ConnectActivity.class);
        // With FLAG_ACTIVITY_NO_HISTORY, the call screen is not kept in the back stack once the
        // user leaves it.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isVideoCall", isVideo);
        mBundle.putString("sipNumber", meeting.getNumericId() + "");
        mIntent.putExtras(mBundle);
        startActivity(mIntent);

        // The shared handler is called in the order cancel, init, startDialing on every join,
        // right after ConnectActivity is started.
        DialOutRetryHandler.getInstance().cancel();
        DialOutRetryHandler.getInstance().init();
        log.info("joinMeeting meeting :" + dialNumber);
        DialOutRetryHandler.getInstance().startDialing(dialNumber, isVideo);
    }

    /**
     * Nothing is shown when NetworkUtil.isUcmReachable reports false; only a toast appears.
     * Otherwise a bottom popup anchored to the head title asks for confirmation and holds a single
     * item at position 0.
     */
    private void terminateMeeting() {
        if (!NetworkUtil.isUcmReachable()) {
            Utils.showToast(context, R.string.network_unconnected);
            return;
        }
        PopupMenuBottom menu = new PopupMenuBottom(context);
        menu.setHint(getString(R.string.confirm_terminate) + "[" + meeting.getName() + "]?");
        menu.addItem(new MenuItem(context,
                getString(R.string.terminate_conference),
                Color.parseColor("#F57070"), 0));
        menu.setItemOnClickListener(new PopupMenuBottom.OnItemOnClickListener() {
            @Override
            public void onItemClick(MenuItem item, int position) {
                log.info("onItemClick :" + position);
                switch (position) {
                    case 0:
                        // Only position 0, the terminate item, sends the terminate request; any
                        // other position does nothing.
                        ApiClient.terminateMeeting(meeting.getId(), new Callback<RestResult>() {
                            @Override
                            public void onResponse(Call<RestResult> call,
                                                   Response<RestResult> response) {
                                // A successful response closes this screen. An unsuccessful one
                                // shows a toast naming the meeting and appends the error text from
                                // ApiClient.fromErrorResponse. A transport failure shows the same
                                // toast without that text.
                                if (response.isSuccessful()) {
                                    Intent data = new Intent();
                                    data.putExtra("confName", meeting.getName());
                                    context.finish();
                                } else {
                                    Utils.showToast(context, getString(R.string.end) + "\"" + meeting.getName() + "\"" + getString(R.string.fail) + ApiClient.fromErrorResponse(response));
                                }
                            }

                            @Override
                            public void onFailure(Call<RestResult> call, Throwable t) {
                                Utils.showToast(context, getString(R.string.end) + "\"" + meeting.getName() + "\"" + getString(R.string.fail));
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        menu.show(contentFrag.getHeadTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, using the id of the stored meeting. Only a
        // successful response whose status equals FINISHED (ignoring case) closes the screen;
        // other statuses, error responses and failures are ignored.
        ApiClient.getMeeting(meeting.getId(), new Callback<RestMeeting>() {
            @Override
            public void onResponse(Call<RestMeeting> call, Response<RestMeeting> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("FINISHED")) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<RestMeeting> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
