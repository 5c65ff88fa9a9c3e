/*
 * A screen with no title bar that shows its layout and closes when the back area is tapped. It
 * keeps no state beyond the back view.
 */
package com.melderel.ev.me;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.utils.ScreenUtil;

/**
 * The screen the settings' VoiceLink row opens: its title and a way back.
 */
public class VoiceLinkListActivity extends BaseActivity {

    private LinearLayout backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the framework throws if content
        // is already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.voicelink_list);
        backImage = (LinearLayout) findViewById(R.id.back_icon);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
