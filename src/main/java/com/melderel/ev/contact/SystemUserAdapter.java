/*
 * Lists system users, each with an add control, and turns a tap on that control into an
 * add-contact request. Whether a row shows add or added depends on userIds, the already-added ids
 * given by the caller. A successful request appends the user's id to that list and redraws, which
 * moves the row to added. Rows are recycled through a view holder, so getView resets each visual
 * state and click handler for the current user.
 */
package com.melderel.ev.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.R;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestContactReq;
import com.melderel.ev.type.User;
import com.melderel.ev.utils.AvatarLoader;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemUserAdapter extends ArrayAdapter<User> {

    private static Logger log = Logger.getLogger(SystemUserAdapter.class);

    private int resource;
    /**
     * Ids treated as already added. The constructor keeps the caller's list object, so ids
     * appended here are seen by the caller through the same list.
     */
    private List<Integer> userIds = new ArrayList<Integer>();
    /**
     * The same list passed to the superclass; getView reads it by position.
     */
    private List<User> users;
    public SystemUserAdapter(Context context, int resource,List<User> users,List<Integer> userIds) {
        super(context, resource,users);
        this.resource = resource;
        this.users=users;
        this.userIds=userIds;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final User user = users.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
            viewHolder.display_name = (TextView)convertView.findViewById(R.id.display_name);
            viewHolder.add = (LinearLayout) convertView.findViewById(R.id.add);
            viewHolder.added = (LinearLayout) convertView.findViewById(R.id.added) ;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AvatarLoader.load(user.getImageUrl(), viewHolder.avatar);
        // Falls back to the user name when the display name is null or empty.
        if(StringUtils.isNotEmpty(user.getDisplayName())) {
            viewHolder.display_name.setText(user.getDisplayName());
        }else{
            viewHolder.display_name.setText(user.getUserName());
        }
        // Both branches set visibility, and the add branch also restores the background and
        // clickability, because a recycled row may carry the gray, disabled state from an earlier
        // tap.
        if (userIds.contains(user.getId())) {
            viewHolder.add.setVisibility(View.GONE);
            viewHolder.added.setVisibility(View.VISIBLE);
        } else {
            viewHolder.add.setVisibility(View.VISIBLE);
            viewHolder.add.setBackgroundResource(R.drawable.btn_add);
            viewHolder.add.setClickable(true);
            viewHolder.added.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind so the click captures this row's user; otherwise
        // a recycled view would add the user it was first bound to.
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without a network connection the tap only shows a toast, and the button stays
                // active.
                if(!NetworkUtil.isNetConnected(App.getInstance().getContext())){
                    Utils.showToast(App.getInstance().getContext(), R.string.server_unavailable);
                    return;
                }
                RestContactReq req = new RestContactReq();
                req.setUserId(user.getId());
                // The button is grayed and disabled before the request so repeated taps send
                // nothing while it is pending. If the request fails, it stays that way until the
                // row is bound again.
                v.setBackgroundResource(R.drawable.btn_gray);
                v.setClickable(false);
                ApiClient.addContact(req, new Callback<RestContact>() {
                    @Override
                    public void onResponse(Call<RestContact> call, Response<RestContact> response) {
                        if (response.isSuccessful()) {
                            if(userIds==null)
                                userIds=new ArrayList<Integer>();
                            userIds.add(user.getId());
                            // Redraws so the row now finds its id in userIds and shows added.
                            notifyDataSetChanged();
                        }else{
                            log.error("add contact failure!");
                            Utils.showToast(App.getInstance().getContext(), R.string.action_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<RestContact> call, Throwable t) {
                        Utils.showToast(App.getInstance().getContext(), R.string.action_fail);
                    }
                });
            }
        });

        return convertView;
	}


	private class ViewHolder {
		public ImageView avatar;
		public TextView  display_name;
		public LinearLayout add;
		public LinearLayout added;
	}

}
