/*
 * Shows the contact handed over in the starting Intent and places calls to its call number.
 * actionStart packs the contact and the group flag into the Intent, and onCreate reads them back,
 * fills the views and wires the buttons. Each call button first records the call kind in
 * isVideoCall. If the permission check then passes it calls at once; otherwise
 * onRequestPermissionsResult later calls with the recorded kind. call opens ConnectActivity with
 * the number and kind, then restarts dialing through DialOutRetryHandler.
 */
package com.melderel.ev.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.PermissionWrapper;
import com.melderel.ev.R;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.type.Convertor;
import com.melderel.ev.utils.AvatarLoader;
import com.melderel.ev.utils.DialOutRetryHandler;
import com.melderel.ev.utils.ScreenUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * A contact's screen: avatar, name, account and call number, with a video and an audio call to
 * that number. Opened from a group ("isFromGroup") it is titled as the member's personal
 * information.
 */
public class ContactDetail extends BaseActivity {

    private RestContact contact;
    /**
     * The kind of call asked for while the permissions were being requested.
     */
    private boolean isVideoCall = true;

    public static void actionStart(Context context, RestContact contact) {
        // Opened outside a group, so the layout's own title stays.
        actionStart(context, false, contact);
    }

    public static void actionStart(Context context, boolean isFromGroup, RestContact contact) {
        Intent intent = new Intent(context, ContactDetail.class);
        // RestContact travels as a Serializable extra, and onCreate reads it back under the same
        // key, so the two keys must stay in step.
        intent.putExtra("contact", contact);
        intent.putExtra("isFromGroup", isFromGroup);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.contact_detail);
        // Every line below reads this contact, so actionStart must be given a non-null one.
        contact = (RestContact) getIntent().getSerializableExtra("contact");

        // The extra defaults to false when absent, which keeps the layout's own title.
        if (getIntent().getBooleanExtra("isFromGroup", false)) {
            ((TextView) findViewById(R.id.title)).setText(R.string.personal_information);
        }
        AvatarLoader.load(Convertor.getAvatarUrl(contact), (ImageView) findViewById(R.id.avatar));
        ((TextView) findViewById(R.id.name)).setText(contact.getName());
        ((TextView) findViewById(R.id.account)).setText(contact.getUserName());
        ((TextView) findViewById(R.id.call_number)).setText(contact.getCallNumber());

        LinearLayout backImage = (LinearLayout) findViewById(R.id.back_icon);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button videoCall = (Button) findViewById(R.id.video_call);
        Button audioCall = (Button) findViewById(R.id.audio_call);
        // A contact with no call number cannot be called.
        if (StringUtils.isEmpty(contact.getCallNumber())) {
            videoCall.setVisibility(View.GONE);
            audioCall.setVisibility(View.GONE);
        }
        videoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the check: when the check returns false no call happens here,
                // and onRequestPermissionsResult reads this field to pick video or audio.
                isVideoCall = true;
                if (PermissionWrapper.getInstance().checkHexMeetPermission(ContactDetail.this)) {
                    call(true);
                }
            }
        });
        audioCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVideoCall = false;
                if (PermissionWrapper.getInstance().checkHexMeetPermission(ContactDetail.this)) {
                    call(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the permissions asked for at the call button were granted
        if (PermissionWrapper.getInstance().processRequestPermissionsResult(requestCode, grantResults) == PermissionWrapper.RESULT_GRANTED) {
            // Uses the kind stored by the last button tap, e.g. an audio call after the audio
            // button was tapped.
            call(isVideoCall);
        }
    }

    private void call(boolean videoCall) {
        String sipNumber = contact.getCallNumber();
        Intent intent = new Intent();
        intent.setClass(this, ConnectActivity.class);
        // With FLAG_ACTIVITY_NO_HISTORY the call screen is not kept in the back stack once the
        // user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVideoCall", videoCall);
        bundle.putString("sipNumber", sipNumber);
        intent.putExtras(bundle);
        startActivity(intent);
        log.info("make a " + (videoCall ? "video" : "audio") + " call to " + sipNumber);

        // An earlier dial-out is cancelled before this one starts.
        DialOutRetryHandler.getInstance().cancel();
        // init runs between cancel and startDialing, and startDialing receives the same number and
        // kind that were given to ConnectActivity.
        DialOutRetryHandler.getInstance().init();
        DialOutRetryHandler.getInstance().startDialing(sipNumber, videoCall);
    }
}
