/*
 * Shows one user's profile and offers to add that user as a contact. actionStart packs the user
 * and the ids already in contacts into the intent. onCreate unpacks both, fills each field from
 * the user, and shows the add button only when the user's id is not in userIds. A successful add
 * request closes the screen.
 */
package com.melderel.ev.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestContactReq;
import com.melderel.ev.type.User;
import com.melderel.ev.utils.AvatarLoader;
import com.melderel.ev.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDetail extends BaseActivity {

  private User user;
  private LinearLayout backImage;
  private ImageView headPicture;
  private Button addContact;
  private ArrayList<Integer> userIds;
  private TextView weishi_number;
  private TextView account;
  private TextView userName;
  private TextView cellphone;
  private TextView telephone;
  private TextView email;
  private ImageView background;

  /**
   * userIds is cast to ArrayList, so callers must pass an ArrayList; any other List type throws
   * ClassCastException here.
   */
  public static void actionStart(Context context, User user, List<Integer> userIds) {
    Intent intent = new Intent(context, UserDetail.class);
    intent.putExtra("target_user", user);
    intent.putIntegerArrayListExtra("userIds", (ArrayList<Integer>) userIds);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    ScreenUtil.initStatusBar(this);
    setContentView(R.layout.user_details);

    // Both extras must be present, since the code below uses them without null checks.
    user = (User) getIntent().getSerializableExtra("target_user");
    userIds = getIntent().getIntegerArrayListExtra("userIds");

    headPicture = (ImageView) findViewById(R.id.user_headPicture);
    if (!StringUtils.isEmpty(user.getImageUrl())) {
      AvatarLoader.load(user.getImageUrl(), headPicture);
    }

    background = (ImageView) findViewById(R.id.background);
    // ImageView.setAlpha(int) takes 0–255, so 100 draws the background at about 39% opacity.
    background.setAlpha(100);

    weishi_number = (TextView) findViewById(R.id.weishi_number);
    // The call number is shown first; the telephone is used only when the call number is empty,
    // and with both empty the field keeps its layout text.
    if (StringUtils.isEmpty(user.getCallNumber())) {
      if (StringUtils.isNotEmpty(user.getTelephone())) {
        weishi_number.setText(user.getTelephone());
      }
    } else {
      weishi_number.setText(user.getCallNumber());
    }

    account = (TextView) findViewById(R.id.account);
    account.setText(user.getUserName());

    userName = (TextView) findViewById(R.id.user_name);
    userName.setText(user.getUserName());

    // A non-empty display name replaces the user name set just above.
    if (StringUtils.isNotEmpty(user.getDisplayName())) {
      userName.setText(user.getDisplayName());
    } else {
      userName.setText(user.getUserName());
    }

    cellphone = (TextView) findViewById(R.id.cellphone);
    cellphone.setText(user.getMobile());

    telephone = (TextView) findViewById(R.id.telephone);
    telephone.setText(user.getTelephone());

    email = (TextView) findViewById(R.id.user_email);
    email.setText(user.getEmail());

    backImage = (LinearLayout) findViewById(R.id.back_icon);
    backImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    addContact = (Button) findViewById(R.id.add_contact);

    // An id already in contacts hides and disables the button; otherwise it shows with the add
    // label and accepts clicks.
    boolean isAdd = userIds.contains(user.getId());

    if (isAdd) {
      addContact.setVisibility(View.GONE);
      addContact.setClickable(false);
      addContact.setEnabled(false);
    } else {
      addContact.setVisibility(View.VISIBLE);
      addContact.setText(R.string.add_as_contact);
      addContact.setClickable(true);
      addContact.setEnabled(true);
    }

    addContact.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RestContactReq contactReq = new RestContactReq();
        contactReq.setUserId(user.getId());
        Callback<RestContact> callback = new Callback<RestContact>() {
          @Override
          public void onResponse(Call<RestContact> call, Response<RestContact> response) {
            // Only success closes the screen; an error response or a failure leaves it open with
            // no message. When the user returns to SystemUserList, its onResume reload shows the
            // new contact.
            if (response.isSuccessful()) {
              finish();
            }
          }

          @Override
          public void onFailure(Call<RestContact> call, Throwable t) {
            return;
          }
        };

        ApiClient.addContact(contactReq, callback);
      }
    });
  }
}
