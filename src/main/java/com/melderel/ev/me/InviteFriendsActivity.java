/*
 * Shows an invite screen whose two image buttons call WeChat.share with the current activity and
 * target 0 or 1, and whose back row closes the screen. actionStart launches it. onCreate sets up
 * the window, inflates the layout, stores the activity in context and then calls initView, which
 * looks up views, fills the download caption with the app name and wires the listeners. initView
 * must run after setContentView, because every findViewById depends on the inflated layout.
 */
package com.melderel.ev.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.conf.WeChat;
import com.melderel.ev.utils.ScreenUtil;

public class InviteFriendsActivity extends BaseActivity {
    private Activity context;
    private LinearLayout backImage;
    private ImageView wechat;
    private ImageView friend;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, InviteFriendsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.invite_friends);
        // The anonymous listeners below pass this field to WeChat.share, because inside them this
        // refers to the listener, not the activity.
        context = this;
        initView();
    }

    private void initView() {
        backImage = (LinearLayout) findViewById(R.id.back_icon);
        wechat = (ImageView) findViewById(R.id.wechat);
        friend = (ImageView) findViewById(R.id.friend);
        TextView evTv = (TextView) findViewById(R.id.ev_scan);
        // Substitutes the app_name string into the format of scan_qrcode_download_app.
        String evScan = String.format(getResources().getString(R.string.scan_qrcode_download_app), getResources().getString(R.string.app_name));
        evTv.setText(evScan);
        TextView wechatTv = (TextView) findViewById(R.id.wechat_label);
        // Labels get size 12 when App.isEnVersion() is true and 13 otherwise; the one-argument
        // setTextSize reads these as scaled pixels.
        wechatTv.setTextSize(App.isEnVersion() ? 12 : 13);
        TextView friendTv = (TextView) findViewById(R.id.friend_label);
        friendTv.setTextSize(App.isEnVersion() ? 12 : 13);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // share target 0: WeChat chat
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChat.share(context, 0);
            }
        });
        // share target 1: WeChat moments
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChat.share(context, 1);
            }
        });
    }
}
