/*
 * Binds one RestMeeting to the form. onCreate takes the meeting from the intent or from a
 * DefaultMeeting activity. onCreateView fills the fields and the participant grid from it, then
 * adds listeners that write edits straight back into it. Time picks chain a date dialog into a
 * time dialog and store a start time and a duration. Participant picks go through
 * ConferenceContactSelector and return in onActivityResult. The editable flag, set through
 * enableEditable and cancelEditable, controls both the fields and the participant picker.
 * onCreateView ends in editable mode, so a host that wants the form read-only calls cancelEditable
 * after the view exists.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.melderel.ev.R;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.utils.AvatarLoader;
import com.melderel.ev.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The meeting form shared by the scheduler, editor, joiner and viewer. It shows the meeting passed
 * under "meeting", or the host's default meeting when there is none, and writes the user's edits
 * (time, password, remarks, participants) into that same object. Only the name is left in its
 * field, for the host to read through getTitle().
 */
public class ConferenceContentFrag extends Fragment {
    /**
     * Matched in onActivityResult to recognise the selector's result.
     */
    private static final int REQUEST_CONTACTS = 1;

    private Logger log = Logger.getLogger(getClass());
    private RestMeeting meeting;
    private View root;
    private TextView head_title;
    private EditText title_view;
    private View conf_num_row;
    private View starttime;
    private View endtime;
    private TextView start_time;
    private TextView end_time;
    private EditText password_view;
    private EditText remark;
    private TextView contacts_hint;
    private View contacts_add;
    private GridView contact_gridview;
    private ParticipantGridAdapter gridAdapter;
    /**
     * Checked on every participant tap, and applied to the fields by setEditable.
     */
    private boolean editable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        meeting = (RestMeeting) activity.getIntent().getSerializableExtra("meeting");
        // Only the scheduler starts without a meeting; it supplies the defaults.
        if (meeting == null && activity instanceof DefaultMeeting) {
            meeting = ((DefaultMeeting) activity).getDefaultMeeting();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.conference_content, container, false);
        head_title = (TextView) root.findViewById(R.id.head_title);
        title_view = (EditText) root.findViewById(R.id.title_view);
        conf_num_row = root.findViewById(R.id.conf_num_row);
        starttime = root.findViewById(R.id.starttime);
        endtime = root.findViewById(R.id.endtime);
        start_time = (TextView) root.findViewById(R.id.start_time);
        end_time = (TextView) root.findViewById(R.id.end_time);
        password_view = (EditText) root.findViewById(R.id.password_view);
        remark = (EditText) root.findViewById(R.id.remark);
        contacts_hint = (TextView) root.findViewById(R.id.contacts_hint);
        contacts_add = root.findViewById(R.id.contacts_add);
        contact_gridview = (GridView) root.findViewById(R.id.contact_gridview);

        title_view.setText(meeting.getName());
        ((TextView) root.findViewById(R.id.conf_num)).setText(String.valueOf(meeting.getNumericId()));
        password_view.setText(meeting.getConfPassword());
        remark.setText(meeting.getRemarks());
        showTimes();
        // The grid adapter must exist before showContacts, which calls notifyDataSetChanged on it.
        gridAdapter = new ParticipantGridAdapter();
        contact_gridview.setAdapter(gridAdapter);
        showContacts();

        // The watchers are added after the fields are filled, so only the user's edits reach the
        // meeting.
        password_view.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                meeting.setConfPassword(s.toString());
            }
        });
        remark.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                meeting.setRemarks(s.toString());
            }
        });
        starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current start time.
                pickTime(meeting.getStartTime(), new OnTimePicked() {
                    @Override
                    public void onPicked(long time) {
                        // The duration is kept, so the end moves with the start.
                        meeting.setStartTime(time);
                        showTimes();
                    }
                });
            }
        });
        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current end, which is the start plus the duration.
                pickTime(meeting.getStartTime() + meeting.getDuration(), new OnTimePicked() {
                    @Override
                    public void onPicked(long time) {
                        // An end at or before the start is refused with a toast and leaves the
                        // duration unchanged. With a 10:00 start, 09:30 is rejected and 11:30 sets
                        // the duration to 5400000 ms.
                        if (time <= meeting.getStartTime()) {
                            Utils.showToast(getActivity(), R.string.conf_end_before_start);
                            return;
                        }
                        meeting.setDuration(time - meeting.getStartTime());
                        showTimes();
                    }
                });
            }
        });
        View.OnClickListener pickContacts = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode taps do nothing; otherwise the selector is given the meeting
                // and reports back under REQUEST_CONTACTS.
                if (editable) {
                    ConferenceContactSelector.actionStart(ConferenceContentFrag.this, meeting, false, REQUEST_CONTACTS);
                }
            }
        };
        contacts_add.setOnClickListener(pickContacts);
        contacts_hint.setOnClickListener(pickContacts);
        contact_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any participant opens the same picker.
                pickContacts.onClick(view);
            }
        });
        // The form always starts editable.
        enableEditable();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave the meeting untouched.
        if (requestCode == REQUEST_CONTACTS && resultCode == Activity.RESULT_OK) {
            // The selector was given the meeting's contacts as its starting selection, so its
            // result is the whole new list.
            ArrayList<RestContact> contacts = (ArrayList<RestContact>) data.getSerializableExtra("selectedContacts");
            log.info("selected contacts: " + contacts.size());
            meeting.setContacts(contacts);
            showContacts();
        }
    }

    private void showTimes() {
        // Times are epoch milliseconds; the end is not stored but derived as start plus duration.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        start_time.setText(format.format(meeting.getStartTime()));
        end_time.setText(format.format(meeting.getStartTime() + meeting.getDuration()));
    }

    private void showContacts() {
        // The count is contacts plus users, the same sum the grid's getCount uses.
        contacts_hint.setText(getString(R.string.conf_participants, meeting.getContacts().size() + meeting.getUsers().size()));
        gridAdapter.notifyDataSetChanged();
    }

    private interface OnTimePicked {
        void onPicked(long time);
    }

    /**
     * Asks for a date, then a time of day, starting from the given time.
     */
    private void pickTime(long initial, final OnTimePicked onPicked) {
        // One Calendar is shared by both dialogs, so the date picked first is still there when the
        // time is set.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initial);
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The hour and minute of the initial time stay until the time dialog overwrites
                // them; cancelling either dialog means onPicked is never called.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are cleared, so stored times are whole minutes.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        onPicked.onPicked(calendar.getTimeInMillis());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public View getContentView() {
        return root;
    }

    public RestMeeting getMeeting() {
        return meeting;
    }

    public TextView getHeadTitle() {
        return head_title;
    }

    public String getTitle() {
        // Read live from the field, because the name is never written into the meeting.
        return title_view.getText().toString();
    }

    public TextView getPassword() {
        return password_view;
    }

    public TextView getRemark() {
        return remark;
    }

    public TextView getContacts_hint() {
        return contacts_hint;
    }

    public GridView getContactGridView() {
        return contact_gridview;
    }

    public View getConfNumRow() {
        return conf_num_row;
    }

    /**
     * Lets the user change the name, time, password, remarks and participants.
     */
    public void enableEditable() {
        setEditable(true);
    }

    /**
     * Shows the meeting read-only.
     */
    public void cancelEditable() {
        setEditable(false);
    }

    /**
     * Turns the three text fields on or off and stops the time rows taking taps. It also hides or
     * shows the add button. contacts_hint stays clickable, but pickContacts checks the flag.
     */
    private void setEditable(boolean editable) {
        this.editable = editable;
        for (View field : new View[]{title_view, password_view, remark}) {
            field.setEnabled(editable);
            field.setFocusable(editable);
            field.setFocusableInTouchMode(editable);
        }
        starttime.setClickable(editable);
        endtime.setClickable(editable);
        contacts_add.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the two other callbacks empty so each watcher overrides only afterTextChanged.
     */
    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * The participants: the meeting's contacts, then its users.
     */
    private class ParticipantGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Both lists are read again on each call, so after setContacts replaces the list,
            // notifyDataSetChanged shows the new participants.
            return meeting.getContacts().size() + meeting.getUsers().size();
        }

        @Override
        public Object getItem(int position) {
            List<RestContact> contacts = meeting.getContacts();
            // Positions run through the contacts first: with 2 contacts and 3 users, position 1 is
            // contact 1 and position 3 is user 1.
            return position < contacts.size() ? contacts.get(position) : meeting.getUsers().get(position - contacts.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no view to reuse; its children are looked
                // up by id on each call.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_contact_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
            TextView text = (TextView) convertView.findViewById(R.id.item_text);
            Object item = getItem(position);
            if (item instanceof RestContact) {
                AvatarLoader.load((RestContact) item, image);
                text.setText(((RestContact) item).getName());
            } else {
                AvatarLoader.load((RestUser) item, image);
                text.setText(((RestUser) item).getDisplayName());
            }
            return convertView;
        }
    }
}
