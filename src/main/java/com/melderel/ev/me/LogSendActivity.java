/*
 * Shows a menu screen with a back button and two rows that open ParametersActivity and
 * OtherActivity. initView registers the activity itself as the click listener for all three views,
 * and onClick routes each click by view id.
 */
package com.melderel.ev.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;

public class LogSendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackBtn;
    private RelativeLayout re_setparameters;
    private String APP_FILE_PROVIDER_AUTH = "com.bizconf.ve.fileprovider";
    private RelativeLayout re_abount;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, LogSendActivity.class));

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_send);
        initView();
    }

    private void initView() {
        mBackBtn = (ImageView) this.findViewById(R.id.back_btn);
        re_setparameters = (RelativeLayout) findViewById(R.id.re_setparameters);
        re_abount = (RelativeLayout) findViewById(R.id.re_abount);
        mBackBtn.setOnClickListener(this);
        re_setparameters.setOnClickListener(this);
        re_abount.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Ids other than the three registered ones match no case and do nothing.
        switch (v.getId()) {
            case R.id.back_btn:
                // Goes through onBackPressed rather than finish, so any back handling overridden
                // in this class or BaseActivity also runs.
                onBackPressed();
                break;
            case R.id.re_setparameters:
                ParametersActivity.actionStart(this);
                break;
            case R.id.re_abount:
                OtherActivity.actionStart(this);
                break;
        }

    }
}
