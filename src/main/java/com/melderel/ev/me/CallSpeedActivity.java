/*
 * Shows the current Wi-Fi call rate and opens CallSpeedWifiActivity to change it. The rate is
 * loaded from "callrate_wifi" in the "settings" preferences, updated from the picker's result and
 * pushed to RuntimeData. It is returned as "callspeed" when the user leaves by the back icon or
 * the back key.
 */
package com.melderel.ev.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.utils.ScreenUtil;

public class CallSpeedActivity extends BaseActivity {

    private Activity context;
    /**
     * Holds the displayed rate; its text is the value passed to the picker, sent to RuntimeData
     * and returned to the caller.
     */
    private TextView wifi_callrate;

    private SharedPreferences sp;


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CallSpeedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.callspeed_layout);
        context = this;
        wifi_callrate = (TextView) findViewById(R.id.wifi_callrate);

        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String wifi_rate = sp.getString("callrate_wifi", "");
        // An empty or never-saved preference leaves the layout's own text in place.
        if (!("".equals(wifi_rate))) {
            wifi_callrate.setText(wifi_rate);
        }
        findViewById(R.id.row_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context,
                        CallSpeedWifiActivity.class);
                intent1.putExtra("callspeed_wifi", wifi_callrate.getText().toString());
                // Request code 1 is not checked in onActivityResult; every result is handled the
                // same way.
                startActivityForResult(intent1, 1);
            }
        });

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("callspeed", wifi_callrate.getText().toString());
                CallSpeedActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each exit path of CallSpeedWifiActivity sets a result intent carrying "callspeed_wifi".
        // If the returned rate is null or empty, for example when the picker got no rate and was
        // closed with back, the label stays unchanged.
        String callspeed = data.getExtras().getString("callspeed_wifi");
        if (!TextUtils.isEmpty(callspeed)) {
            wifi_callrate.setText(callspeed);
        }

        // Runs even when nothing changed, so RuntimeData receives the displayed text on every
        // return; picking 512 Kbps, for instance, sets "512 Kbps".
        RuntimeData.setDefaultCallRate(wifi_callrate.getText().toString());

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("callspeed", wifi_callrate.getText().toString());
            CallSpeedActivity.this.setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
