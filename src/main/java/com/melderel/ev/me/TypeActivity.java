/*
 * Lets the user pick one of two call QoS types, precedence or DiffServ, and hands the choice back
 * to the caller through setResult under the "call_qostype" extra. The type passed in under the
 * same extra is compared case-insensitively with the two row labels, and the matching row is
 * marked red. Tapping a row also commits its label to the "qos_setup" preferences under "qosType"
 * before finishing. The back icon and the back key instead return the incoming value unchanged.
 */
package com.melderel.ev.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;

/**
 * 通话类型
 */

public class TypeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout title;
    private LinearLayout backIcon;
    private ImageView backBtn;
    private RelativeLayout reTypePrecedence;
    private TextView typePrecedence;
    private RelativeLayout reTypeDiffserv;
    private TextView typeDiffserv;
    /**
     * The type passed in by the caller; null when the extra is absent.
     */
    private String callType;
    private SharedPreferences sp;

    /**
     * The intent carries no "call_qostype" extra, so no type is marked and the back paths return
     * none.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        // Read before initView, which uses it to mark the current row.
        callType = getIntent().getStringExtra("call_qostype");
        initView();
    }

    private void initView() {
        sp = getSharedPreferences("qos_setup", Context.MODE_PRIVATE);
        title = (RelativeLayout) findViewById(R.id.title);
        backIcon = (LinearLayout) findViewById(R.id.type_icon);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        reTypePrecedence = (RelativeLayout) findViewById(R.id.re_type_precedence);
        typePrecedence = (TextView) findViewById(R.id.type_precedence);
        reTypeDiffserv = (RelativeLayout) findViewById(R.id.re_type_diffserv);
        typeDiffserv = (TextView) findViewById(R.id.type_diffserv);
        backIcon.setOnClickListener(this);
        reTypePrecedence.setOnClickListener(this);
        reTypeDiffserv.setOnClickListener(this);
        // At most one row is marked, and precedence is checked first; a null callType matches
        // neither, since equalsIgnoreCase returns false for null.
        if (typePrecedence.getText().toString().equalsIgnoreCase(callType)) {
            typePrecedence.setTextColor(Color.parseColor("#f04848"));
        } else if (typeDiffserv.getText().toString().equalsIgnoreCase(callType)) {
            typeDiffserv.setTextColor(Color.parseColor("#f04848"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_icon:
                // Re-reads the incoming extra, so cancelling leaves the caller's type unchanged
                // while still reporting RESULT_OK.
                String type_icon = getIntent().getStringExtra("call_qostype");
                Intent intent_icon = new Intent();
                intent_icon.putExtra("call_qostype", type_icon);
                setResult(RESULT_OK, intent_icon);
                finish();
                break;
            case R.id.re_type_precedence:
                // commit writes synchronously, so the preference is stored before the activity
                // finishes; the label text itself is both the stored and the returned value.
                sp.edit().putString("qosType", typePrecedence.getText().toString()).commit();
                Intent intent = new Intent();
                intent.putExtra("call_qostype", typePrecedence.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.re_type_diffserv:
                sp.edit().putString("qosType", typeDiffserv.getText().toString()).commit();
                Intent intent2 = new Intent();
                intent2.putExtra("call_qostype", typeDiffserv.getText().toString());
                setResult(RESULT_OK, intent2);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Works like the back icon: the hardware back key returns the original type and
                // consumes the event.
                String type = getIntent().getStringExtra("call_qostype");
                Intent intent1 = new Intent();
                intent1.putExtra("call_qostype", type);
                setResult(RESULT_OK, intent1);
                finish();
                return true;
            default:
                break;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
