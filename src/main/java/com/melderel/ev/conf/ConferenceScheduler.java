/*
 * Runs the screen for scheduling a new meeting. It reuses the shared content fragment for the form
 * and relabels its left button as the submit action. On tap it copies the fragment's meeting into
 * a RestMeetingReq of name, times and contact and endpoint ids, sent through ApiClient.addMeeting.
 * The submit button and its label color act as shared state: they are disabled while a request is
 * pending, and every failure path and the progress timeout restore them. On success it opens the
 * confirmation screen with the server's meeting and closes itself, while getDefaultMeeting
 * supplies starting values for a new meeting.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestEndpoint;
import com.melderel.ev.api.model.RestLoginResp;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestMeetingReq;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.ProgressUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConferenceScheduler extends BaseActivity implements DefaultMeeting {
    private ConferenceContentFrag contentFrag;
    private Activity context;
    private ProgressUtil progress;
    private SharedPreferences sp;
    private View root;
    private View submitButton;


    /**
     * Starts the scheduler with the given contact placed in the intent under the key
     * "restContact".
     */
    public static void reserve_P2P_Conference(Activity context, RestContact contact) {
        Intent intent = new Intent(context, ConferenceScheduler.class);
        intent.putExtra("restContact", contact);
        context.startActivity(intent);
    }


    /**
     * Builds the starting values for a new meeting: the name is the signed-in user's display name
     * followed by the "meeting" word.
     */
    @Override
    public RestMeeting getDefaultMeeting() {
        RestMeeting meeting = new RestMeeting();

        RestLoginResp restLoginResp = SystemCache.getInstance().getLoginResponse();
        String meetingEng = getString(R.string.meeting);
        // When the localized word is "meeting" in any case, a space goes between the name and the
        // word; other languages join them directly, so a display name D gives "D meeting" or D
        // followed at once by the word.
        if (meetingEng.equalsIgnoreCase("meeting")) {
            meeting.setName(restLoginResp.getDisplayName() + " " + meetingEng);
        } else {
            meeting.setName(restLoginResp.getDisplayName() + meetingEng);
        }
        // The settings preferences are loaded into the field sp here, and the bandwidth lookup
        // below reads them.
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // next 5-minute boundary
        meeting.setStartTime((System.currentTimeMillis() / 300_000 + 1) * 300_000);
        // 7,200,000 ms is two hours.
        meeting.setDuration(7200000L);
        meeting.setContacts(null);
        meeting.setLayout("0X0");
        meeting.setRemarks("");
        meeting.setStatus(null);
        // The first space-separated word of the stored rate becomes the bandwidth, so the default
        // "128 Kbps" gives 128; a stored value whose first word is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        meeting.setMaxBandwidth(Integer.valueOf(sp.getString("callrate_wifi", "128 Kbps").split(" ")[0]));
        meeting.setGroupId(-1);
        List<RestContact> contacts = new ArrayList<>();
        // The signed-in user's own contact is added when it is known; otherwise the list starts
        // empty.
        if (RuntimeData.getSelfContact() != null) {
            contacts.add(RuntimeData.getSelfContact());
        }
        meeting.setContacts(contacts);
        meeting.setEndpoints(new ArrayList<RestEndpoint>());
        meeting.setUsers(new ArrayList<>());
        return meeting;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.conference_scheduler);
        context = this;
        final TextView submitText;
        contentFrag = (ConferenceContentFrag) getSupportFragmentManager()
                .findFragmentById(R.id.conference_content_frag);
        // Keeps the soft keyboard hidden on entry and pans the window, rather than resizing it,
        // when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The submit button and its label live inside the fragment's view, so the fragment must
        // already exist from setContentView before these lookups.
        root = contentFrag.getContentView();
        submitButton = root.findViewById(R.id.left_button_layout);
        submitText = (TextView) root.findViewById(R.id.left_button);
        // The Runnable given here undoes the disabled state set on tap and shows the timeout
        // message; it is handed to ProgressUtil together with 10_000 and the scheduling text.
        progress = new ProgressUtil(context, 10_000, new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(true);
                submitText.setTextColor(Color.parseColor("#f04848"));
                Utils.showToast(context, R.string.schedule_meeting_timeout);
            }
        }, getString(R.string.schedulering));
        contentFrag.getHeadTitle().setText(R.string.conference_scheduler);
        contentFrag.getConfNumRow().setVisibility(View.GONE);
        submitText.setText(R.string.scheduler);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the tap only shows a message and leaves the button enabled.
                if (!NetworkUtil.isNetConnected(context)) {
                    Utils.showToast(context, R.string.server_unavailable);
                    return;
                }
                final RestMeeting meeting = contentFrag.getMeeting();
                // A meeting with zero contacts is refused with a dialog before anything is
                // disabled or sent.
                if (meeting.getContacts().size() == 0) {
                    new AlertDialog.Builder(context).setMessage(R.string.at_least_one_contact)
                            .setIcon(R.drawable.icon_warning).setNeutralButton(R.string.got_it, null).show();
                    return;
                }
                // From here the button stays disabled until a response, a failure or the progress
                // timeout re-enables it.
                submitButton.setEnabled(false);
                submitText.setTextColor(Color.parseColor("#919191"));
                progress.showDelayed(1500);
                meeting.setName(meeting.getName());
                RestMeetingReq req = new RestMeetingReq();
                log.info("RestMeetingReq () :" + contentFrag.getTitle());
                // The name sent is the fragment's title text, not the meeting object's name.
                req.setName(contentFrag.getTitle());
                // a start within the next 5 minutes means "start now"
                req.setStartTime(meeting.getStartTime() <= System.currentTimeMillis() + 300_000 ? 0
                        : meeting.getStartTime());
                req.setDuration(meeting.getDuration());
                req.setLayout(meeting.getLayout());
                req.setGroupId(meeting.getGroupId());
                req.setRemarks(meeting.getRemarks());
                req.setConfPassword(meeting.getConfPassword());
                // Only ids go to the server, one per contact and one per endpoint, in list order.
                List<Integer> idz = new ArrayList<>();
                List<RestContact> contacts = meeting.getContacts();
                for (int i = 0, size = contacts.size(); i < size; i++) {
                    idz.add(contacts.get(i).getId());
                }
                req.setContactIds(idz);
                List<Integer> endpointIdz = new ArrayList<>();
                List<RestEndpoint> endpointz = meeting.getEndpoints();
                for (int i = 0, size = endpointz.size(); i < size; i++) {
                    endpointIdz.add(endpointz.get(i).getId());
                }
                req.setEndpointIds(endpointIdz);
                ApiClient.addMeeting(req, new Callback<RestMeeting>() {
                    @Override
                    public void onResponse(Call<RestMeeting> call, Response<RestMeeting> response) {
                        // On success the confirmation screen gets the response body and this
                        // screen finishes, so going back does not return to the form.
                        if (response.isSuccessful()) {
                            ConferenceSchedulingOK.actionStart(context, response.body());
                            progress.dismiss();
                            finish();
                        } else {
                            progress.dismiss();
                            submitButton.setEnabled(true);
                            submitText.setTextColor(Color.parseColor("#f04848"));
                            Utils.showToast(context,
                                    getString(R.string.scheduler_fail) + ApiClient.fromErrorResponse(response));
                        }
                    }


                    @Override
                    public void onFailure(Call<RestMeeting> call, Throwable t) {
                        // Network or conversion failures restore the button in the same way but
                        // show only the generic failure message.
                        progress.dismiss();
                        submitButton.setEnabled(true);
                        submitText.setTextColor(Color.parseColor("#f04848"));
                        Utils.showToast(context, R.string.scheduler_fail);
                    }
                });
            }
        });
    }

}
