package com.melderel.ev.dial;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.R;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.db.RestCallRow_;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Call-history rows: one per peer, with the peer's name (or number), the kind and time of the
 * latest call and the missed-call count. The row's action views are wired by the list.
 */
public class CallRecordAdapter extends ArrayAdapter<CallRecordGroup> {
    /**
     * This layout must contain the name, missed_count, call_type and time views that getView looks
     * up.
     */
    private int resource;

    public CallRecordAdapter(Context context, int resource, List<CallRecordGroup> groups) {
        super(context, resource, groups);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallRecordGroup group = getItem(position);
        // Every group is expected to carry a latest call; a null one fails below.
        RestCallRow_ call = group.getLatestCall();
        ViewHolder holder;
        // Inflate and look up views only for a new row. A recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.missedCount = (TextView) convertView.findViewById(R.id.missed_count);
            holder.callType = (TextView) convertView.findViewById(R.id.call_type);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(getPeerName(call.getPeerSipNum()));
        // a peer with missed calls is shown in red with its count
        if (group.getMissedCallCount() > 0) {
            holder.name.setTextColor(Color.parseColor("#f04848"));
            holder.missedCount.setVisibility(View.VISIBLE);
            holder.missedCount.setText(String.valueOf(group.getMissedCallCount()));
        } else {
            // Both branches set the colour and the visibility because a recycled row keeps
            // whatever the previous item left.
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.missedCount.setVisibility(View.GONE);
        }
        holder.callType.setText(describe(getContext(), call));
        holder.time.setText(formatTime(call));
        return convertView;
    }

    /**
     * The contact's name for a number, or the number itself when no contact has it.
     */
    static String getPeerName(String peerSipNum) {
        // The number itself is shown when there is no contact, or the contact's name is null or
        // empty.
        RestContact contact = App.getContact(peerSipNum);
        if (contact != null && contact.getName() != null && !contact.getName().isEmpty()) {
            return contact.getName();
        }
        return peerSipNum;
    }

    /**
     * "Outgoing / Incoming / Missed" and "video / audio" call. A missed call is an incoming one
     * with no duration.
     */
    static String describe(Context context, RestCallRow_ call) {
        // Null flags count as false and a null duration as 0.
        boolean outgoing = call.getIsOutgoing() != null && call.getIsOutgoing();
        boolean video = call.getIsVideoCall() != null && call.getIsVideoCall();
        long duration = call.getDuration() == null ? 0 : call.getDuration();
        // Outgoing wins regardless of duration. An incoming call lasting 0 or less is missed. The
        // chosen format takes the video or audio word as its argument.
        int format = outgoing ? R.string.call_record_outgoing
                : duration <= 0 ? R.string.call_record_missed : R.string.call_record_incoming;
        return context.getString(format,
                context.getString(video ? R.string.call_record_type_video : R.string.call_record_type_audio));
    }

    static String formatTime(RestCallRow_ call) {
        // A missing start time shows nothing rather than a 1970 date.
        if (call.getStartTime() == null) {
            return "";
        }
        // startTime is read as epoch milliseconds and shown in the device's locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(call.getStartTime()));
    }

    private class ViewHolder {
        private TextView name, missedCount, callType, time;
    }
}
