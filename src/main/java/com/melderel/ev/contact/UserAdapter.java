/*
 * Builds list rows for users: each row shows the avatar, the name, and either an add button or an
 * already-added marker, depending on whether the user's id is in userIds. Tapping add sends an
 * add-contact request. On success the id is appended to userIds and the rows are redrawn, so that
 * user switches to the marker. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.melderel.ev.contact;

import android.content.Context;
import android.util.Log;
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
import com.melderel.ev.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAdapter extends ArrayAdapter<User> {
  private int resource;
  /**
   * The same list given to the superclass; getView reads rows from it by position.
   */
  private List<User> users;
  /**
   * Replaced by the constructor argument. Ids added on success change the caller's list,
   * which SystemUserList also uses.
   */
  private List<Integer> userIds = new ArrayList<>();

  public UserAdapter(Context context, int resourceId, List<User> objects, List<Integer> userIds) {
    super(context, resourceId, objects);
    resource = resourceId;
    users = objects;
    this.userIds = userIds;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    User user = users.get(position);
    View view;
    ViewHolder viewHolder;
    // A null convertView means a new row; otherwise the recycled row's holder is reused, so every
    // field below is set on each bind, or it would show the previous user's state.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      view = LayoutInflater.from(getContext()).inflate(resource, null);
      viewHolder.headPicture = (ImageView) view.findViewById(R.id.head_picture);
      viewHolder.showName = (TextView) view.findViewById(R.id.show_name);
      viewHolder.contactIcon = (LinearLayout) view.findViewById(R.id.contact_icon);
      viewHolder.alreadyAdd = (LinearLayout) view.findViewById(R.id.layout_already);
      view.setTag(viewHolder);
    } else {
      view = convertView;
      viewHolder = (ViewHolder) view.getTag();
    }
    AvatarLoader.load(user.getImageUrl(), viewHolder.headPicture);
    if (StringUtils.isNotEmpty(user.getDisplayName())) {
      viewHolder.showName.setText(user.getDisplayName());
    } else {
      viewHolder.showName.setText(user.getUserName());
    }
    // Both visibilities are set in each branch because a recycled row may carry the other state.
    if (userIds.contains(user.getId())) {
      viewHolder.contactIcon.setVisibility(View.GONE);
      viewHolder.alreadyAdd.setVisibility(View.VISIBLE);
    } else {
      viewHolder.contactIcon.setVisibility(View.VISIBLE);
      viewHolder.alreadyAdd.setVisibility(View.GONE);
    }
    // The listener is replaced on each bind, so a recycled row's button acts on the user now shown
    // in it.
    viewHolder.contactIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        RestContactReq contactReq = new RestContactReq();
        contactReq.setUserId(user.getId());

        Callback callback = new Callback<RestContact>() {
          @Override
          public void onResponse(Call<RestContact> call, Response<RestContact> response) {
            // On success the id joins the shared list and the redraw hides this user's add button;
            // an error response gives a toast and a redraw; a failure gives only a toast.
            if (response.isSuccessful()) {
              Log.e("aaaa", response.toString());
              if (userIds == null) {
                userIds = new ArrayList<>();
              }
              userIds.add(user.getId());
              notifyDataSetChanged();
            } else {
              Utils.showToast(App.getInstance().getContext(), R.string.action_fail);
              notifyDataSetChanged();
            }
          }

          @Override
          public void onFailure(Call<RestContact> call, Throwable t) {
            Utils.showToast(App.getInstance().getContext(), R.string.action_fail);
          }
        };

        ApiClient.addContact(contactReq, callback);

      }
    });
    return view;
  }

  private class ViewHolder {
    public ImageView headPicture;
    public TextView showName;
    public LinearLayout contactIcon;
    public LinearLayout alreadyAdd;
  }
}
