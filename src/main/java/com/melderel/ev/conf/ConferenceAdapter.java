/*
 * Adapts RestMeeting objects to list rows, reusing each row's views through a ViewHolder stored in
 * the view's tag. getItemViewType picks a row's type from two facts: whether ConferenceStatus
 * reports the meeting as ONGOING, and whether the logged-in user in SystemCache is its applicant.
 */
package com.melderel.ev.conf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melderel.ev.R;
import com.melderel.ev.api.model.RestLoginResp;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.cache.SystemCache;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rows of the meeting list. The view type picks the row's swipe menu: 0 delete and 1 end for the
 * applicant's own meetings, 2 and 3 the same in grey (inert) for everyone else's.
 */
public class ConferenceAdapter extends ArrayAdapter<RestMeeting> {
    static final int TYPE_DELETE = 0;
    static final int TYPE_END = 1;
    static final int TYPE_DELETE_GREY = 2;
    static final int TYPE_END_GREY = 3;

    /**
     * The layout inflated for each new row.
     */
    private int resource;

    public ConferenceAdapter(Context context, int resource, List<RestMeeting> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the type values 0 to 3 that getItemViewType returns.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        RestMeeting meeting = getItem(position);
        boolean isOngoing = ConferenceStatus.getStatus(meeting) == ConferenceStatus.Status.ONGOING;
        RestLoginResp login = SystemCache.getInstance().getLoginResponse();
        // Only the applicant may delete or end a meeting.
        boolean isApplicant = login != null && meeting.getApplicant() != null
                && login.getId() == meeting.getApplicant().getId();
        if (isApplicant) {
            // For your own meeting, ongoing gives TYPE_END (1) and any other status gives
            // TYPE_DELETE (0).
            return isOngoing ? TYPE_END : TYPE_DELETE;
        }
        return isOngoing ? TYPE_END_GREY : TYPE_DELETE_GREY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.conf_name);
            holder.time = (TextView) convertView.findViewById(R.id.conf_time);
            holder.number = (TextView) convertView.findViewById(R.id.conf_id);
            holder.status = (TextView) convertView.findViewById(R.id.conf_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RestMeeting meeting = getItem(position);
        holder.name.setText(meeting.getName());
        // The end is the start plus the duration in milliseconds, so a duration of 3600000 shows
        // an end one hour after the start.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        holder.time.setText(format.format(meeting.getStartTime()) + " - "
                + format.format(meeting.getStartTime() + meeting.getDuration()));
        holder.number.setText("ID: " + meeting.getNumericId());
        // The status label shows only for ongoing meetings.
        holder.status.setVisibility(ConferenceStatus.getStatus(meeting) == ConferenceStatus.Status.ONGOING ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView time;
        TextView number;
        TextView status;
    }
}
