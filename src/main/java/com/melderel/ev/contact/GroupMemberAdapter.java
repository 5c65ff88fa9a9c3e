/*
 * Renders group members as rows with an avatar, a name, and a marker on the row of the user whose
 * id is cached in SystemCache, reusing inflated rows through a view holder.
 */
package com.melderel.ev.contact;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderel.ev.R;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.type.Convertor;
import com.melderel.ev.utils.AvatarLoader;

import java.util.List;

public class GroupMemberAdapter extends ArrayAdapter<RestContact> {

    private int resource;

    public GroupMemberAdapter(Context context, int resource,        List<RestContact> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are cached in its tag; a recycled row reuses
        // that holder instead of looking the views up again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.head_picture);
            viewHolder.name = (TextView) convertView.findViewById(R.id.show_name);
            viewHolder.groupOwner = (TextView) convertView.findViewById(R.id.group_owner);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RestContact contact = getItem(position);
        Log.i("contact","getView: "+contact.toString());
        // Both branches set the marker's visibility because a recycled row may still show it from
        // a previous member.
        if(contact.getUserId() == SystemCache.getInstance().getUserId()){
            viewHolder.groupOwner.setVisibility(View.VISIBLE);
        }else{
            viewHolder.groupOwner.setVisibility(View.GONE);
        }
        // The avatar URL is built from the contact by Convertor and loaded into the cached image
        // view.
        AvatarLoader.load(Convertor.getAvatarUrl(contact), viewHolder.avatar);
        viewHolder.name.setText(contact.getName());
        return convertView;
    }

    private class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView groupOwner;
    }
}
