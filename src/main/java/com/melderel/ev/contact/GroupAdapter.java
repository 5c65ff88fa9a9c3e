/*
 * Renders each group as a list row showing its name and a grid of up to eight member avatars,
 * reusing row views through a ViewHolder kept in the view's tag. getView picks one of three
 * layouts by member count: none, up to eight, or more than eight. Each branch sets the visibility
 * of all eight avatar slots and the count label, so a reused row never keeps another group's
 * state. setShowSelectionIcon turns on an empty checkbox in every row bound after the call.
 */
package com.melderel.ev.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderel.ev.R;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestGroup;
import com.melderel.ev.type.Convertor;
import com.melderel.ev.utils.AvatarLoader;

import java.util.List;

public class GroupAdapter extends ArrayAdapter<RestGroup> {
    /**
     * Layout id passed to the constructor, inflated for each new row.
     */
    private int resource;
    private boolean showSelectionIcon = false;

    public GroupAdapter(Context context, int resource, List<RestGroup> groups) {
        super(context, resource, groups);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RestGroup g = getItem(position);
        ViewHolder holder;
        // Child views are inflated and looked up only once per row; reused rows get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
            holder.checked = convertView.findViewById(R.id.select);
            holder.name = convertView.findViewById(R.id.name);
            holder.image1 = convertView.findViewById(R.id.image1);
            holder.image2 = convertView.findViewById(R.id.image2);
            holder.image3 = convertView.findViewById(R.id.image3);
            holder.image4 = convertView.findViewById(R.id.image4);
            holder.image5 = convertView.findViewById(R.id.image5);
            holder.image6 = convertView.findViewById(R.id.image6);
            holder.image7 = convertView.findViewById(R.id.image7);
            holder.image8 = convertView.findViewById(R.id.image8);
            holder.count = convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This only turns the checkbox on; when the flag is false, the checkbox keeps whatever
        // visibility the layout or an earlier bind gave it.
        if (showSelectionIcon) {
            holder.checked.setVisibility(View.VISIBLE);
            holder.checked.setImageResource(R.drawable.checkbox_empty);
        }
        holder.name.setText(g.getName());
        // Slots run in reverse, so the first contact lands in image8 and the eighth in image1.
        final ImageView[] imageViews = {holder.image8, holder.image7, holder.image6, holder.image5,
                holder.image4, holder.image3, holder.image2, holder.image1
        };

        if (g.getContacts() == null || g.getContacts().size() == 0) {
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
            holder.image5.setVisibility(View.GONE);
            holder.image6.setVisibility(View.GONE);
            holder.image7.setVisibility(View.GONE);
            holder.image8.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
        } else {
            final int count = g.getContacts().size();
            if (count <= 8) {
                holder.count.setVisibility(View.GONE);
                // Unused slots become INVISIBLE rather than GONE, so they still hold their place.
                // With 3 contacts, image8 to image6 show avatars and image5 to image1 stay blank.
                for (int i = count; i < 8; i++) {
                    imageViews[i].setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < count; i++) {
                    imageViews[i].setVisibility(View.VISIBLE);
                    AvatarLoader.load(Convertor.getAvatarUrl(g.getContacts().get(i)), imageViews[i]);
                }
            } else {
                // Past eight members only seven avatars fit. The last slot (image1) shows a
                // drawable and the count label gives the rest, so 10 members show seven avatars
                // and "+3".
                for (int i = 0; i < 7; i++) {
                    imageViews[i].setVisibility(View.VISIBLE);
                    AvatarLoader.load(Convertor.getAvatarUrl(g.getContacts().get(i)), imageViews[i]);
                }
                imageViews[7].setVisibility(View.VISIBLE);
                imageViews[7].setImageResource(R.drawable.checkbox_empty);
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText("+" + (count - 7));
            }
        }
        return convertView;
    }

    public void setShowSelectionIcon(boolean showSelectionIcon) {
        this.showSelectionIcon = showSelectionIcon;
    }

    private class ViewHolder {
        private ImageView checked;
        private ImageView image1, image2, image3, image4, image5, image6, image7, image8;
        private TextView name, count;
    }
}
