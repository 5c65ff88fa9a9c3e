/*
 * Lets the user pick one of two delay options, whose values are the option labels in the layout,
 * and hands the pick back to the caller. The caller passes the current choice as the "delay_type"
 * extra. initView highlights the label that matches it, ignoring case. Tapping an option returns
 * that option's label text with RESULT_OK and finishes. The back icon and the hardware back key
 * return the value that was passed in, so leaving without choosing still gives RESULT_OK with the
 * old value.
 */
package com.melderel.ev.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;

public class DelayTypeActivity extends BaseActivity {

    private LinearLayout delayIcon;
    private RelativeLayout delayNormal;
    private RelativeLayout delayLow;
    private TextView typeNormal;
    private TextView typeLow;
    private String delayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay_type);

        // The starting intent must carry extras; if "delay_type" is absent, delayType is null,
        // equalsIgnoreCase returns false for both labels, and nothing is highlighted.
        delayType = getIntent().getExtras().getString("delay_type");
        initView();
        initData();
    }

    private void initView(){
        delayIcon = findViewById(R.id.delay_icon);
        delayNormal = findViewById(R.id.delay_normal);
        typeNormal = findViewById(R.id.type_normal);
        delayLow = findViewById(R.id.delay_low);
        typeLow = findViewById(R.id.type_low);
        // Compares against the displayed label text, so the caller's value must equal a label
        // ignoring case; "normal" matches a label "Normal". At most one label turns red because of
        // the else-if.
        if(typeNormal.getText().toString().equalsIgnoreCase(delayType)){
            typeNormal.setTextColor(Color.parseColor("#f04848"));
        }else if(typeLow.getText().toString().equalsIgnoreCase(delayType)) {
            typeLow.setTextColor(Color.parseColor("#f04848"));
        }
    }

    private void initData() {
        delayNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result is the label text itself, so it stays in the same form that initView
                // compares against on the next launch.
                intent.putExtra("delay_type", typeNormal.getText().toString());
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        delayLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("delay_type", typeLow.getText().toString());
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        delayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the original extra again instead of using delayType, which holds the same
                // string.
                Bundle bundle = getIntent().getExtras();
                String name = bundle.getString("delay_type");
                Intent intent = new Intent();
                intent.putExtra("delay_type", name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so a result is set before finishing; returning true consumes the
        // key so the default back handling does not run as well.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Bundle bundle = getIntent().getExtras();
            String name = bundle.getString("delay_type");
            Intent intent = new Intent();
            intent.putExtra("delay_type", name);
            setResult(RESULT_OK, intent);
            finish();

            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
