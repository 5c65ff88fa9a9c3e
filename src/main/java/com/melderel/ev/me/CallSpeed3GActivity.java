/*
 * Lets the user pick one of eight fixed call rates, from 128 Kbps to 2048 Kbps, and hands the
 * choice back to the activity that started it. onCreate binds each row and label, marks the label
 * whose text matches the rate passed in the launch intent, and wires a click handler to each row.
 * A row click stores its rate under "callrate_ex" in the private "settings" preferences, returns
 * it as "callspeed_ex" with RESULT_OK and closes the screen. The back icon and the hardware back
 * key both close without saving and echo the incoming value unchanged.
 */
package com.melderel.ev.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.utils.ScreenUtil;

public class CallSpeed3GActivity extends BaseActivity {
    /**
     * Clickable container for the back arrow; its click handler and onKeyDown produce the same
     * result.
     */
    private LinearLayout backImage;
    /**
     * The eight tappable rows, each bound in onCreate to a row id and given a handler with one
     * hard-coded rate.
     */
    private RelativeLayout re_one;
    private RelativeLayout re_two;
    private RelativeLayout re_three;
    private RelativeLayout re_four;
    private RelativeLayout re_five;
    private RelativeLayout re_six;
    private RelativeLayout re_seven;
    private RelativeLayout re_eight;


    /**
     * Labels inside the rows; only their text is read, to find which row to highlight, and only
     * one label's colour is changed.
     */
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;
    private TextView tv_five;
    private TextView tv_six;
    private TextView tv_seven;
    private TextView tv_eight;

    /**
     * The "settings" preference store; only the row handlers write to it, and nothing in this
     * class reads it back.
     */
    private SharedPreferences sp;

    /**
     * Uses plain startActivity, so the result set by the handlers reaches no caller; a screen that
     * needs the chosen rate must launch this one with startActivityForResult.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CallSpeed3GActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.callspeed_extranet);
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The launching intent may carry "callspeed_ex". The value is compared with each row label,
        // ignoring case, so it should look like "512 Kbps"; without it no row is marked.
        String callspeed_ex = getIntent().getStringExtra(
                "callspeed_ex");
        backImage = (LinearLayout) findViewById(R.id.back_icon);

        re_one = (RelativeLayout) findViewById(R.id.re_callspeed_one);
        re_two = (RelativeLayout) findViewById(R.id.re_callspeed_two);
        re_three = (RelativeLayout) findViewById(R.id.re_callspeed_three);
        re_four = (RelativeLayout) findViewById(R.id.re_callspeed_four);
        re_five = (RelativeLayout) findViewById(R.id.re_callspeed_five);
        re_six = (RelativeLayout) findViewById(R.id.re_callspeed_six);
        re_seven = (RelativeLayout) findViewById(R.id.re_callspeed_seven);
        re_eight = (RelativeLayout) findViewById(R.id.re_callspeed_eight);


        tv_one = (TextView) findViewById(R.id.tv_callspeed_one);
        tv_two = (TextView) findViewById(R.id.tv_callspeed_two);
        tv_three = (TextView) findViewById(R.id.tv_callspeed_three);
        tv_four = (TextView) findViewById(R.id.tv_callspeed_four);
        tv_five = (TextView) findViewById(R.id.tv_callspeed_five);
        tv_six = (TextView) findViewById(R.id.tv_callspeed_six);
        tv_seven = (TextView) findViewById(R.id.tv_callspeed_seven);
        tv_eight = (TextView) findViewById(R.id.tv_callspeed_eight);

        // highlight the currently selected rate
        if (tv_one.getText().toString().equalsIgnoreCase(callspeed_ex)) {
            tv_one.setTextColor(Color.parseColor("#f04848"));
        } else if (tv_two.getText().toString().equalsIgnoreCase(callspeed_ex)) {
            tv_two.setTextColor(Color.parseColor("#f04848"));
        } else if (tv_three.getText().toString().equalsIgnoreCase(callspeed_ex)) {
            tv_three.setTextColor(Color.parseColor("#f04848"));
        } else if (tv_four.getText().toString().equalsIgnoreCase(callspeed_ex)) {
            tv_four.setTextColor(Color.parseColor("#f04848"));
        } else if (tv_five.getText().toString().equalsIgnoreCase(callspeed_ex)) {
            tv_five.setTextColor(Color.parseColor("#f04848"));
        } else if (tv_six.getText().toString().equalsIgnoreCase(callspeed_ex)) {
            tv_six.setTextColor(Color.parseColor("#f04848"));
        } else if (tv_seven.getText().toString().equalsIgnoreCase(callspeed_ex)) {
            tv_seven.setTextColor(Color.parseColor("#f04848"));
        } else if (tv_eight.getText().toString().equalsIgnoreCase(callspeed_ex)) {
            tv_eight.setTextColor(Color.parseColor("#f04848"));
        }



        // Each handler saves first, then sets the result, then finishes; setResult has to come
        // before finish for the caller to receive it. The rate is written as a literal rather than
        // read from tv_one, so the saved text and the highlight only line up while the layout text
        // equals that literal.
        re_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously and its boolean success flag is ignored, so the rate
                // is still returned to the caller even if the write fails.
                sp.edit().putString("callrate_ex","128 Kbps").commit();
                Intent intent = new Intent();
                intent.putExtra("callspeed_ex", "128 Kbps");
                CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        re_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putString("callrate_ex","256 Kbps").commit();
                Intent intent = new Intent();
                intent.putExtra("callspeed_ex", "256 Kbps");
                CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        re_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putString("callrate_ex","384 Kbps").commit();
                Intent intent = new Intent();
                intent.putExtra("callspeed_ex", "384 Kbps");
                CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        re_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putString("callrate_ex","512 Kbps").commit();
                Intent intent = new Intent();
                intent.putExtra("callspeed_ex", "512 Kbps");
                CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        re_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putString("callrate_ex","768 Kbps").commit();
                Intent intent = new Intent();
                intent.putExtra("callspeed_ex", "768 Kbps");
                CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        re_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putString("callrate_ex","1024 Kbps").commit();
                Intent intent = new Intent();
                intent.putExtra("callspeed_ex", "1024 Kbps");
                CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        re_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putString("callrate_ex","1536 Kbps").commit();
                Intent intent = new Intent();
                intent.putExtra("callspeed_ex", "1536 Kbps");
                CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        re_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putString("callrate_ex","2048 Kbps").commit();
                Intent intent = new Intent();
                intent.putExtra("callspeed_ex", "2048 Kbps");
                CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });


        // Leaving by the back icon keeps the previous choice, because nothing is written to
        // preferences here.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Read again from the launch intent rather than from a field. If the extra was
                // absent, a null value is put and the result is still RESULT_OK, so the caller
                // must cope with a null rate.
                String callspeed_ex = getIntent().getStringExtra(
                        "callspeed_ex");
                Intent intent = new Intent();
                intent.putExtra("callspeed_ex", callspeed_ex);
                CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the default back handling, which would finish
        // with RESULT_CANCELED and no data, does not run. Other keys fall through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String callspeed_ex = getIntent().getStringExtra(
                    "callspeed_ex");
            Intent intent = new Intent();
            intent.putExtra("callspeed_ex", callspeed_ex);
            CallSpeed3GActivity.this.setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
