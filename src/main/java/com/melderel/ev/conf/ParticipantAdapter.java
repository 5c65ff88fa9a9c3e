/*
 * Fills list rows for meeting participants with an avatar and a name. The given row layout is
 * inflated only when no recycled view is offered; otherwise the ViewHolder kept in the row's tag
 * is reused.
 */
package com.melderel.ev.conf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderel.ev.R;
import com.melderel.ev.api.model.RestParticipant;
import com.melderel.ev.utils.AvatarLoader;

import java.util.List;

public class ParticipantAdapter extends ArrayAdapter<RestParticipant> {

    /**
     * Row layout id, which must contain avatar and name views.
     */
    private int resource;


    public ParticipantAdapter(Context context, int resource, List<RestParticipant> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RestParticipant p = getItem(position);
        ViewHolder holder;
        // A recycled row already carries its holder, so findViewById runs only once per inflated
        // row.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the row root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String sipNumber = p.getSipUserName();
        if (sipNumber.contains("@")) {
            sipNumber = sipNumber.substring(0, sipNumber.indexOf('@'));
        }
        // AvatarLoader draws into the holder's ImageView, which may belong to a recycled row.
        AvatarLoader.load(p, holder.avatar);
        holder.name.setText(p.getName());
        return convertView;
    }

    private class ViewHolder {
        public ImageView avatar;
        public TextView name;
    }

}
