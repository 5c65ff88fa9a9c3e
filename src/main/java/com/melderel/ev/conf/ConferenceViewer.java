/*
 * Shows an existing meeting read-only, reusing the conference content fragment. Editing is turned
 * off, the bottom buttons are hidden, and a share button sends the fragment's current meeting to
 * WeChat.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.utils.ScreenUtil;

public class ConferenceViewer extends BaseActivity {
    private ConferenceContentFrag contentFrag;
    private Activity context;
    private View root;
    private ImageButton btn_share;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.conference_editor);
        context = this;
        contentFrag = (ConferenceContentFrag) getSupportFragmentManager()
                .findFragmentById(R.id.conference_content_frag);
        root = contentFrag.getContentView();
        TextView contacts_hint = contentFrag.getContacts_hint();
        GridView contactGridView = contentFrag.getContactGridView();
        // Contacts and users are counted together, and the hint and grid are hidden only when both
        // lists are empty; both lists must be non-null.
        if (contentFrag.getMeeting().getContacts().size() + contentFrag.getMeeting().getUsers().size() == 0) {
            contacts_hint.setVisibility(View.GONE);
            contactGridView.setVisibility(View.GONE);
        }
        contentFrag.getHeadTitle().setText(R.string.conference_detail);
        contentFrag.cancelEditable();
        // The top button row and the share row are shown, and the bottom row is hidden, so the
        // screen offers no submit action.
        root.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        root.findViewById(R.id.bottom_buttons).setVisibility(View.GONE);
        root.findViewById(R.id.ll_btn_share).setVisibility(View.VISIBLE);
        btn_share = (ImageButton) root.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChat.share(context, contentFrag.getMeeting());
            }
        });
    }
}
