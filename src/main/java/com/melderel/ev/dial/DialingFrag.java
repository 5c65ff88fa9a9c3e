/*
 * Shows a dial-number field and a list of recent calls grouped by peer, and starts video or audio
 * calls from either one. Typed numbers are checked by validate: ENTER dials video and the CALL key
 * dials audio, while list rows dial the group's latest peer number. Every path passes a permission
 * check and then sets isVideoCall and isCallRecord, so onRequestPermissions can replay the last
 * request. On a 3G connection a warning dialog must be confirmed before ConnectActivity is
 * launched and DialOutRetryHandler is restarted. refresh rebuilds the groups from
 * CallRecordManager, and clearing missed counts can reset the global missed-call flag.
 */
package com.melderel.ev.dial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.melderel.ev.App;
import com.melderel.ev.DialInNotifyActivity;
import com.melderel.ev.HexMeet;
import com.melderel.ev.PermissionWrapper;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.db.RestCallRow_;
import com.melderel.ev.utils.CallRecordManager;
import com.melderel.ev.utils.DialOutRetryHandler;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.Utils;
import com.melderel.ev.widget.MenuItem;
import com.melderel.ev.widget.PopupMenuBottom;
import com.melderel.ev.widget.SipNumberKeyboard;
import com.melderel.ev.widget.expandablelist.ActionSlideExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class DialingFrag extends Fragment {
    private Logger log = Logger.getLogger(this.getClass());

    /**
     * The adapter is built over this same list and click positions index into it, so refresh
     * clears and refills it in place rather than replacing it.
     */
    final private ArrayList<CallRecordGroup> adapterGroups = new ArrayList<>();
    private EditText confIdEditor;
    private CallRecordAdapter callRecordAdapter;
    private Activity context;
    private SimpleDateFormat sdf;
    private RestContact restContact;

    private PopupMenuBottom popuMenu;
    private View root;

    /**
     * Set only by destroy() and never cleared again; once true, refresh returns at once.
     */
    boolean isThisFragmentDestroied = false;
    private LinearLayout shielder;
    private LinearLayout no_call_record;

    /**
     * The value lasts only until the next dial: validate and list clicks both overwrite sipNumber.
     */
    public void setSipNumber(String sipNumber) {
        this.sipNumber = sipNumber;
    }

    /**
     * Read once when the fragment is constructed, falling back to an empty string; refresh uses it
     * to query call records.
     */
    private String selfSipNumber = RuntimeData.getCallNumber() != null?RuntimeData.getCallNumber():"";
    private String sipNumber = "";
    /**
     * Together with isCallRecord, records which kind of call was last requested, so
     * onRequestPermissions knows which setter to replay.
     */
    private boolean isVideoCall = false;
    private boolean isCallRecord = false;

    private ActionSlideExpandableListView call_record_listview;
    private LinearLayout call_record_list;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dialing, container, false);
        context = getActivity();

        shielder = (LinearLayout) root.findViewById(R.id.shielder);


        no_call_record = (LinearLayout) root.findViewById(R.id.no_call_record);

        call_record_list = (LinearLayout) root.findViewById(R.id.call_record_list);

        call_record_listview = (ActionSlideExpandableListView) root.findViewById(R.id.call_record_listview);

        callRecordAdapter = new CallRecordAdapter(context, R.layout.call_record_item, adapterGroups);

        call_record_listview.setAdapter(callRecordAdapter);

        // The zone is fixed at GMT+08:00, so formatted times do not follow the device's zone
        // setting.
        sdf = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        // Must run after the list view and adapter are assigned above, because it registers click
        // actions and calls refresh.
        initRecordList();

        confIdEditor = (EditText) root.findViewById(R.id.call_number);
        ((HexMeet) context).newSipNumberKeyboard(confIdEditor);
        // Each touch opens the custom keypad and shows the shielder overlay, which onHide hides
        // again; returning false lets the EditText still handle the touch itself.
        confIdEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((HexMeet) context).showSipNumberKeyboard(new SipNumberKeyboard.OnHideListener() {
                    @Override
                    public void onHide() {
                        shielder.setVisibility(View.GONE);
                    }
                });
                shielder.setVisibility(View.VISIBLE);
                return false;
            }
        });
        confIdEditor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN is acted on, so a single key press does not dial twice on press
                // and release.
                if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
                    log.info("start to dial[video]: " + confIdEditor.getText().toString());
                    // Invalid input returns false, so the key event is not consumed.
                    if (!validate()) {
                        return false;
                    }

                    if (PermissionWrapper.getInstance().checkHexMeetPermission(getActivity())) {
                        setVideoCall();
                    }
                    // The flags are set whatever the permission check returned, so a later
                    // onRequestPermissions repeats this video request.
                    isVideoCall = true;
                    isCallRecord = false;
                    return true;
                }else if (KeyEvent.KEYCODE_CALL == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
                    log.info("start to dial[audio]: " + confIdEditor.getText().toString());
                    if (!validate()) {
                        return false;
                    }

                    if (PermissionWrapper.getInstance().checkHexMeetPermission(getActivity())) {
                        setAudioCall();
                    }
                    isVideoCall = false;
                    isCallRecord = false;
                    return true;
                }
                return false;
            }
        });

        return root;
    }

    /**
     * On a 3G connection the user must confirm in the warning dialog; otherwise the call starts at
     * once.
     */
    private void setVideoCall(){
        if (NetworkUtil.is3GConnected(context)) {
            warning4gConversation(true);
        } else
            callWithSipNumber(true);

    }

    private void setAudioCall(){
        if (NetworkUtil.is3GConnected(context)) {
            warning4gConversation(false);
        } else
            callWithSipNumber(false);
    }

    /**
     * Replays the last request from the two flags: typed numbers go through setVideoCall or
     * setAudioCall, and list rows go through the record setters, using sipNumber and restContact
     * as the last click left them.
     */
    public void onRequestPermissions(){

        log.info("isCallRecord : "+isCallRecord+",isVideoCall : "+isVideoCall);

        if(!isCallRecord){
            if (isVideoCall){
                setVideoCall();
            }
            else{
                setAudioCall();
            }
        }
        else {
            if (isVideoCall)
                setVideoCallRecord();
            else
                setAudioCallRecord();
        }

    }

    /**
     * Copies the editor text into sipNumber before checking, so the field changes even when
     * validation fails.
     */
    private boolean validate() {
        sipNumber = confIdEditor.getText().toString();

        if (StringUtils.isEmpty(sipNumber)) {
            log.warn("dialing number is empty!");
            Utils.showToast(context, R.string.input_call_number);
            return false;
        }

        // matches() needs the whole string to fit: digits, then optionally '*' and more digits.
        // For example "1234*56" passes, while "1234*", "*56" and "12a" fail.
        if (!Pattern.compile("[0-9]+(\\*[0-9]+)?").matcher(sipNumber).matches()) {
            log.warn("dialing number: " + sipNumber + " NOT match format: 2131689774");
            Utils.showToast(context, R.string.format);
            return false;
        }

        return true;
    }

    /**
     * Only the submit button goes on to dial; cancel just dismisses the dialog and nothing is
     * called.
     */
    private void warning4gConversation(final boolean isVideoCall) {
        View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_warning_4g, null);
        final AlertDialog dlg = new AlertDialog.Builder(context).setView(view).create();
        dlg.show();

        Button button = (Button) view.findViewById(R.id.submit);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                log.info("proceed to call under cell network");
                callWithSipNumber(isVideoCall);
                dlg.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                log.info("cancel call since current is cell network");
                dlg.dismiss();
            }
        });
    }

    /**
     * Intent.FLAG_ACTIVITY_NO_HISTORY keeps ConnectActivity out of the back stack once the user
     * leaves it.
     */
    private void callWithSipNumber(final boolean videoCall) {
        Intent intent = new Intent();
        intent.setClass(context, ConnectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isVideoCall", videoCall);
        bundle.putBoolean("isFromDialing", true);

        // only the part before '*' is handed to the call screen
        String _sipNumber = sipNumber;
        if(sipNumber.contains("*")){
            _sipNumber = sipNumber.split("\\*")[0];
        }

        bundle.putString("sipNumber", _sipNumber);

        intent.putExtras(bundle);
        startActivity(intent);

        log.info("make a " + (videoCall ? "video" : "audio") + " call to " + sipNumber);

        // Any earlier dial attempt is cancelled and the handler is re-initialised before dialing
        // starts. The handler gets the full sipNumber, so "1234*56" dials "1234*56" while the call
        // screen shows "1234".
        DialOutRetryHandler.getInstance().cancel();
        DialOutRetryHandler.getInstance().init();
        DialOutRetryHandler.getInstance().startDialing(sipNumber, videoCall);
    }

    private void initRecordList() {

        // The listener below fires only for the four view ids passed after it.
        call_record_listview.enableExpandOnItemClick();
        call_record_listview.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick( View itemView, View clickedView, int position) {

                // The position indexes adapterGroups directly, since that list backs the adapter.
                final CallRecordGroup group = adapterGroups.get(position);

                // The clicked peer replaces any typed number in sipNumber, and its contact is
                // stored for makeCall.
                sipNumber = group.getLatestCall().getPeerSipNum();
                restContact = App.getContact(sipNumber);

                if (clickedView.getId() == R.id.call_record_video) {
                    clearMissedFlagForGroup(group);
                    if (PermissionWrapper.getInstance().checkHexMeetPermission(getActivity())) {
                        setVideoCallRecord();
                    }
                    isVideoCall = true;
                    isCallRecord = true;
                } else if (clickedView.getId() == R.id.call_record_audio) {
                    if (PermissionWrapper.getInstance().checkHexMeetPermission(getActivity())) {
                        setAudioCallRecord();
                    }

                    isVideoCall = false;
                    isCallRecord = true;
                    clearMissedFlagForGroup(group);
                } else if (clickedView.getId() == R.id.delete) {

                    // The menu has one item at index 0; choosing it deletes the stored records and
                    // the service call log for this peer.
                    popuMenu = new PopupMenuBottom(context);
                    popuMenu.setHint(getString(R.string.confirm_delete)+"?");
                    popuMenu.addItem(new MenuItem(context, getString(R.string.delete_recording), Color.parseColor("#F57070"), 0));
                    popuMenu.setItemOnClickListener(new PopupMenuBottom.OnItemOnClickListener() {
                        @Override
                        public void onItemClick(MenuItem item, int index) {
                            if (index == 0) {
                                CallRecordManager.delete(sipNumber);
                                App.getInstance().getAppService().removeCallLog(sipNumber);
                                clearMissedFlagForGroup(group);
                                // The expanded row is collapsed before refresh rebuilds the list
                                // under it.
                                call_record_listview.collapse();
                                refresh();
                            }
                        }
                    });
                    popuMenu.show(root);
                } else if (clickedView.getId() == R.id.call_record_info) {
                    clearMissedFlagForGroup(group);
                    call_record_listview.collapse();
                    DialingDetail.actionStart(context, sipNumber);
                }
            }
        },R.id.call_record_video,R.id.call_record_audio,R.id.call_record_info,R.id.delete);

        refresh();
    }

    public void onStart() {
        super.onStart();
        log.info("onStart()");
    }

    public void onResume() {
        super.onResume();
        log.info("onResume()");
    }

    /**
     * Same 3G check as setVideoCall, but it dials the list peer through makeCall.
     */
    private void setVideoCallRecord() {
        if (NetworkUtil.is3GConnected(context)) {
            warning4gCall(true, restContact);
        } else
            makeCall(true, restContact);
    }
    private void setAudioCallRecord(){
        if (NetworkUtil.is3GConnected(context)) {
            warning4gCall(false, restContact);
        } else
            makeCall(false, restContact);

    }


    private void warning4gCall(final boolean isVideo, final RestContact restContact) {
        View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_warning_4g, null);
        final AlertDialog dlg = new AlertDialog.Builder(context).setView(view).create();
        dlg.show();

        Button button = (Button) view.findViewById(R.id.submit);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                log.info("proceed to call under cell network");
                makeCall(isVideo, restContact);
                dlg.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                log.info("cancel call since current is cell network");
                dlg.dismiss();
            }
        });
    }

    /**
     * Unlike callWithSipNumber, this puts the whole sipNumber into the bundle without splitting at
     * '*'. It then restarts the retry handler the same way and collapses the expanded row.
     */
    private void makeCall(boolean isVideo, RestContact restContact) {
        Intent intent = new Intent();
        intent.setClass(context, ConnectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isVideoCall", isVideo);
        bundle.putString("sipNumber", sipNumber);
        bundle.putBoolean("isFromDialing", true);

        intent.putExtras(bundle);
        startActivity(intent);

        log.info("make a " + (isVideo ? "video" : "audio") + " call to " + sipNumber);

        DialOutRetryHandler.getInstance().cancel();
        DialOutRetryHandler.getInstance().init();
        DialOutRetryHandler.getInstance().startDialing(sipNumber, isVideo);

        call_record_listview.collapse();
    }

    /**
     * A group with missed calls gets its count set to 0, and its latest record is saved with
     * duration 1 through CallRecordManager.update. Example: with groups at 2 and 0 missed,
     * clearing the first leaves none, so the flag below is set false. Clearing a group with 0
     * while another still has 3 returns early and keeps the flag.
     */
    private void clearMissedFlagForGroup(final CallRecordGroup group) {
        log.info("to clear red point, group.getMissedCallCount() = " + group.getMissedCallCount());
        if (group.getMissedCallCount() > 0) {
            group.setMissedCallCount(0);

            RestCallRow_ latestCallRecord = group.getLatestCall();
            latestCallRecord.setDuration(1L);
            CallRecordManager.update(latestCallRecord);
        }
        // The global missed-call flag is cleared once no group has missed calls left.
        for (CallRecordGroup adapterGroup : adapterGroups) {
            if (adapterGroup.getMissedCallCount() > 0)
                return;
        }
        DialInNotifyActivity.showNewMissedCallFlag = false;
    }

    /**
     * Builds one group per peer from the latest record of each peer, adding the missed count from
     * CallRecordManager's map. Example: records for peers A and B with map {A:2} give groups A(2)
     * and B(0).
     */
    public void refresh() {

        if(isThisFragmentDestroied)
            return;

        //群组 通话详单
        final List<RestCallRow_> latestCallRecords = CallRecordManager.getLatestCallRecordPerPeerSip(selfSipNumber);
        log.info("latestCallRecords :"+ selfSipNumber);
        for(int i = 0 ; i < latestCallRecords.size() ; i++){
            log.info("latestCallRecords :"+ latestCallRecords.size());
        }


        // Clearing first stops groups from being added twice when refresh runs again.
        adapterGroups.clear();

        final Map<String, Integer> map_peerSip_missedCount = CallRecordManager.getMap_peerSip_missedCount();
        for (RestCallRow_ latestCallRecord : latestCallRecords) {
            log.info("DialingFrag CallRecordGroup；"+latestCallRecord.toString());
            CallRecordGroup group = new CallRecordGroup();
            group.setLatestCall(latestCallRecord);
            Integer missedCount = map_peerSip_missedCount.get(latestCallRecord.getPeerSipNum());
            // A peer missing from the map has no missed calls, so its count is 0.
            group.setMissedCallCount(missedCount == null ? 0 : missedCount.intValue());
            adapterGroups.add(group);
        }

        // An empty list shows the placeholder instead.
        callRecordAdapter.notifyDataSetChanged();
        // INVISIBLE rather than GONE keeps each view's layout space while the other one shows.
        if (adapterGroups.size() == 0) {
            call_record_list.setVisibility(View.INVISIBLE);
            no_call_record.setVisibility(View.VISIBLE);
        } else {
            no_call_record.setVisibility(View.INVISIBLE);
            call_record_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        log.info("onHiddenChanged ");
        // Refreshes only when the fragment becomes visible, so calls logged while it was hidden
        // show up.
        if(!hidden){
            refresh();
        }
    }

    /**
     * Only sets the flag that stops later refresh calls; it releases nothing else.
     */
    public void destroy(){
        isThisFragmentDestroied = true;
    }


}
