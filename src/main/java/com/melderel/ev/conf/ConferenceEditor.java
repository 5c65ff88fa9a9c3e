/*
 * Shows a meeting through ConferenceContentFrag and lets its applicant edit, share, delete or
 * start it at once. onCreate takes the meeting from the fragment. Share, edit and delete are shown
 * only when the logged-in user is the applicant and the meeting has contacts. The bottom button
 * starts as "start now", and tapping edit turns it into save. Save, start-now and delete each
 * check server reachability and applicant status, then call ApiClient asynchronously; save and
 * start both send a request built by convert2MeetingReq. After a save or delete, the meeting name
 * goes back to the caller as "confName" with RESULT_OK.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestMeetingReq;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.utils.BitmapUtil;
import com.melderel.ev.utils.CalendarUtil;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.ProgressUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;
import com.melderel.ev.widget.MenuItem;
import com.melderel.ev.widget.PopupMenuBottom;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConferenceEditor extends BaseActivity {
    /**
     * Holds this activity so that callbacks and dialogs can reach it.
     */
    private Activity context;
    private View root;
    private ImageButton btn_edit, btn_share, btn_delete;
    private TextView saveText;
    private LinearLayout saveButton;
    private ProgressUtil progress;
    private RestMeeting meeting;
    private ConferenceContentFrag contentFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.conference_editor);
        context = this;
        contentFrag = (ConferenceContentFrag) getSupportFragmentManager().findFragmentById(R.id.conference_content_frag);
        meeting = contentFrag.getMeeting();
        root = contentFrag.getContentView();
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        contentFrag.getHeadTitle().setText(R.string.edit_conference);
        log.info("contentFrag :"+contentFrag.getHeadTitle().toString());
        contentFrag.getPassword().setHint(R.string.input_password_tips);
        contentFrag.getRemark().setHint(R.string.conf_remark_tips);
        saveButton = (LinearLayout) root.findViewById(R.id.left_button_layout);
        saveText = (TextView) root.findViewById(R.id.left_button);
        // The runnable undoes what update does to the save button (disabled, grey text), restoring
        // it to enabled with red text, and shows the update-timeout message. 10000 is passed
        // alongside it.
        progress = new ProgressUtil(context, 10000, new Runnable() {
            @Override
            public void run() {
                saveButton.setEnabled(true);
                saveText.setTextColor(Color.parseColor("#f04848"));
                Utils.showToast(context, R.string.update_meeting_timeout);
            }
        }, getString(R.string.updating));

        final View buttons = root.findViewById(R.id.buttons);
        buttons.setVisibility(View.VISIBLE);
        // Compares the logged-in user's id with the meeting applicant's id, so both the login
        // response and the applicant must be present.
        final boolean applicantIsCurrentUser = SystemCache.getInstance().getLoginResponse().getId() == meeting.getApplicant().getId();
        final boolean contactIsEmpty = meeting.getContacts().size() == 0;
        // Without both conditions, none of the three button holders is made visible here, though
        // their container is.
        if(applicantIsCurrentUser && !contactIsEmpty) {
            root.findViewById(R.id.ll_btn_share).setVisibility(View.VISIBLE);
            btn_share = (ImageButton) root.findViewById(R.id.btn_share);
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeChat.share(ConferenceEditor.this, meeting);
                }
            });
            root.findViewById(R.id.ll_btn_edit).setVisibility(View.VISIBLE);
            btn_edit = (ImageButton) root.findViewById(R.id.btn_edit);
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons.setVisibility(View.GONE);
                    saveText.setText(R.string.save);
                    // Editing replaces the start-now listener set at the end of onCreate, so from
                    // then on the bottom button only saves.
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            update(applicantIsCurrentUser);
                        }
                    });
                    contentFrag.enableEditable();
                }
            });
            root.findViewById(R.id.ll_btn_delete).setVisibility(View.VISIBLE);
            btn_delete = (ImageButton) root.findViewById(R.id.btn_delete);
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(applicantIsCurrentUser);
                }
            });
        }
        // The fields stay read-only until edit calls enableEditable.
        contentFrag.cancelEditable();
        saveText.setText(R.string.start_now);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warningStartNow(applicantIsCurrentUser);
            }
        });
    }

    /**
     * Asks for confirmation before starting. Only the submit button runs startNow; cancel just
     * closes the dialog.
     */
    private void warningStartNow(final boolean applicantIsCurrentUser){
        View warning = LayoutInflater.from(context).inflate(R.layout.alertdialog_warning_startnow, null);
        final AlertDialog dlg=new AlertDialog.Builder(context).setView(warning).create();
        dlg.show();
        warning.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startNow sends its request without waiting for it. Once its checks pass, this
                // screen opens the joining screen and finishes straight away, whatever the server
                // returns.
                if (!startNow(applicantIsCurrentUser)) {
                    dlg.dismiss();
                    return;
                }
                // The blurred capture of the current top activity is stored in
                // App.blurredBackground before the joining screen starts.
                if(App.getTopActivity()!=null)
                    App.blurredBackground = BitmapUtil.blurActivityView(App.getTopActivity());
                Intent intent=new Intent().setClass(context, ConferenceJoiningSelector.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("meeting", meeting);
                intent.putExtras(bundle);
                context.startActivity(intent);
                dlg.dismiss();
                finish();
            }
        });
        warning.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Copies the scalar fields and reduces contacts to their ids in list order; endpoint ids are
     * always sent as an empty list. For example, contacts with ids 4 and 9 give contactIds [4,9].
     */
    public static RestMeetingReq convert2MeetingReq(RestMeeting meeting){
        RestMeetingReq r=new RestMeetingReq();
        r.setId(meeting.getId());
        r.setName(meeting.getName());
        r.setStartTime(meeting.getStartTime());
        r.setDuration(meeting.getDuration());
        r.setLayout(meeting.getLayout());
        r.setRemarks(meeting.getRemarks());
        r.setGroupId(meeting.getGroupId());
        r.setConfPassword(meeting.getConfPassword());

        List<Integer> ids=new ArrayList<>();
        List<RestContact> contacts=meeting.getContacts();
        for(int i=0, n=contacts.size(); i<n; i++) {
            ids.add(contacts.get(i).getId());
        }
        r.setContactIds(ids);
        r.setEndpointIds(new ArrayList<Integer>());
        return r;
    }

    /**
     * The checks run in order: network reachability, then applicant status, then at least one
     * contact. The button is disabled only after all three pass.
     */
    private void update(boolean applicantIsCurrentUser) {
        if(!NetworkUtil.isUcmReachable()){
            Utils.showToast(context, R.string.network_unconnected);
            return;
        }
        if(!applicantIsCurrentUser){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.only_applicants_can_modify)
                    .setIcon(R.drawable.icon_warning)
                    .setNeutralButton(R.string.got_it, null)
                    .show();
            return;
        }
        if(meeting.getContacts().size() ==0){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.at_least_one_contact)
                    .setIcon(R.drawable.icon_warning)
                    .setNeutralButton(R.string.got_it, null)
                    .show();
            return;
        }
        saveButton.setEnabled(false);
        saveText.setTextColor(Color.parseColor("#919191"));
        // The progress display is requested with a 1500 delay.
        progress.showDelayed(1500);
        // Only the name is read back from the fragment's title here. Every other field is sent as
        // it currently stands on the meeting object.
        meeting.setName(contentFrag.getTitle());
        final RestMeetingReq meetingReq=convert2MeetingReq(meeting);
        ApiClient.updateMeeting(meetingReq, new retrofit2.Callback<RestMeeting>() {
            @Override
            public void onResponse(Call<RestMeeting> call, Response<RestMeeting> response) {
                // On success, the result is set before finishing, and the confirmation screen
                // opens with the server's returned meeting.
                if(response.isSuccessful()) {
                    RestMeeting _meeting= response.body();
                    Intent intent = new Intent();
                    intent.putExtra("confName", _meeting.getName());
                    setResult(Activity.RESULT_OK, intent);
                    ConferenceSchedulingOK.actionStart(context, _meeting);
                    progress.dismiss();
                    finish();
                }else{
                    progress.dismiss();
                    saveButton.setEnabled(true);
                    saveText.setTextColor(Color.parseColor("#f04848"));
                    Utils.showToast(context, getString(R.string.update_fail)+ApiClient.fromErrorResponse(response));
                }
            }

            @Override
            public void onFailure(Call<RestMeeting> call, Throwable throwable) {
            }
        });
    }

    /** False when a check refuses the start, with its message shown. */
    private boolean startNow(boolean applicantIsCurrentUser){
        if(!NetworkUtil.isUcmReachable()){
            Utils.showToast(context, R.string.network_unconnected);
            return false;
        }
        if(!applicantIsCurrentUser){
            new AlertDialog.Builder(context).setMessage(R.string.only_applicants_can_startnow)
                    .setIcon(R.drawable.icon_warning)
                    .setNeutralButton(R.string.got_it, null)
                    .show();
            return false;
        }
        if(meeting.getContacts().size() ==0){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.at_least_one_contact)
                    .setIcon(R.drawable.icon_warning)
                    .setNeutralButton(R.string.got_it, null)
                    .show();
            return false;
        }
        // The start time is set to 0 on the shared meeting object before conversion. The request
        // therefore carries 0, and the meeting that warningStartNow then passes to the joining
        // screen also carries 0.
        meeting.setStartTime(0L);
        final RestMeetingReq meetingReq=convert2MeetingReq(meeting);
        ApiClient.updateMeeting(meetingReq, new Callback<RestMeeting>() {
            @Override
            public void onResponse(Call<RestMeeting> call, Response<RestMeeting> response) {
                if(response.isSuccessful()) {
                    RestMeeting _meeting= response.body();
                    SharedPreferences settings=getSharedPreferences("settings", Context.MODE_PRIVATE);
                    // Calendar sync is on unless the "sync_calendar" setting says false. The event
                    // is built from the server's reply, which carries the real start time.
                    if(settings.getBoolean("sync_calendar", true)){
                        CalendarUtil.addEvent(_meeting);
                    }
                } else {
                    Utils.showToast(context, getString(R.string.update_conf_fail)+ApiClient.fromErrorResponse(response));
                }
            }

            @Override
            public void onFailure(Call<RestMeeting> call, Throwable throwable) {
            }
        });
        // Returns true as soon as the request is queued, before any reply arrives.
        return true;
    }

    /**
     * Checks reachability and applicant status, then asks for confirmation in a bottom menu before
     * deleting.
     */
    private void delete(boolean applicantIsCurrentUser){
        if(!NetworkUtil.isUcmReachable()){
            Utils.showToast(context, R.string.network_unconnected);
            return;
        }
        if(!applicantIsCurrentUser){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.only_applicants_can_delete)
                    .setIcon(R.drawable.icon_warning)
                    .setNeutralButton(R.string.got_it, null)
                    .show();
            return;
        }

        // The menu carries one item, so position 0 is the delete entry.
        PopupMenuBottom bottom=new PopupMenuBottom(context);
        bottom.setHint(getString(R.string.confirm_delete)+"["+meeting.getName()+"]?");
        bottom.addItem(new MenuItem(context, getString(R.string.delete_conference), Color.parseColor("#F57070"),0));
        bottom.setItemOnClickListener(new PopupMenuBottom.OnItemOnClickListener() {
            @Override
            public void onItemClick(MenuItem item, int position) {
                if (position == 0) {
                    ApiClient.deleteMeeting(meeting.getId(), new Callback<RestResult>() {
                        @Override
                        public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                            if (response.isSuccessful()) {
                                Intent intent = new Intent();
                                intent.putExtra("confName",meeting.getName());
                                // The returned name comes from the local meeting, because the
                                // delete reply carries no meeting.
                                context.setResult(Activity.RESULT_OK,intent);
                                context.finish();
                            } else {
                                // The failure message quotes the meeting name and appends the
                                // server's error text.
                                Utils.showToast(context, getString(R.string.delete) + "\"" + meeting.getName() + "\"" + getString(R.string.fail)+ApiClient.fromErrorResponse(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<RestResult> call, Throwable throwable) {
                        }
                    });
                }
            }
        });
        // The menu is shown with the header title view as its argument.
        bottom.show(contentFrag.getHeadTitle());
    }
}
