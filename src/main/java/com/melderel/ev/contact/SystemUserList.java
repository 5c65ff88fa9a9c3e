/*
 * Shows a searchable list of users from the server and marks which of them are already in the
 * current account's contacts. Each load first fetches contacts to rebuild userIds, then fetches
 * users and hands them to onRestUsersReturned, which sorts them by the pinyin of their shown name
 * and refills systemUserList. systemUserList and userIds are the same list objects given to
 * SystemUserAdapter, so the callbacks change them in place and then call notifyDataSetChanged.
 * Tapping a row opens UserDetail with that user and the current userIds.
 */
package com.melderel.ev.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.type.Convertor;
import com.melderel.ev.type.User;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.PinyinUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemUserList extends BaseActivity
    implements com.melderel.ev.contact.SearchView.SearchViewListener {

  private LinearLayout backImage;
  private ListView listView;
  private SystemUserAdapter systemUserAdapter;
  /**
   * Rows shown by the adapter, in sorted order; only cleared and refilled, never reassigned,
   * because the adapter holds this same list.
   */
  private final List<User> systemUserList = new ArrayList<>();
  private Activity context;
  private TextView btnBack;
  private SearchView searchView;
  /**
   * Maps user id to the server record for the current batch, so sorted entries can be turned back
   * into users; cleared at each batch.
   */
  private SparseArray<RestUser> mapRestUser = new SparseArray<>();
  /**
   * Ids of users already in contacts, without id 0; rebuilt from each contacts response, shared
   * with the adapter and passed to UserDetail.
   */
  private final List<Integer> userIds = new ArrayList<>();

  public static void actionStart(Context context) {
    Intent intent = new Intent(context, SystemUserList.class);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must stay before setContentView, since Android rejects window feature requests once content
    // has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    ScreenUtil.initStatusBar(this);
    setContentView(R.layout.system_user_list);
    context = this;
    // Runs before the adapter is created below. The callbacks that touch systemUserAdapter
    // fire asynchronously on a later main-thread turn, after onCreate has finished.
    refreshUserList();
    searchView = (SearchView) findViewById(R.id.main_search_layout);
    searchView.setSearchViewListener(this);
    btnBack = (TextView) findViewById(R.id.search_btn_back);
    btnBack.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Cancels a search: hides the clear icon, empties the input, hides the keyboard and
        // reloads the full list in place of the results.
        ImageView iv_delete = ((ImageView) findViewById(R.id.search_iv_delete));
        iv_delete.setVisibility(View.GONE);
        EditText search_et_input = (EditText) findViewById(R.id.search_et_input);
        search_et_input.setText("");
        search_et_input.setCursorVisible(false);
        InputMethodManager m =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(v.getWindowToken(), 0);
        refreshUserList();
        systemUserAdapter.notifyDataSetChanged();
        btnBack.setVisibility(View.GONE);
      }
    });
    listView = (ListView) findViewById(R.id.system_user_list_view);
    // The adapter keeps references to systemUserList and userIds, which is why the callbacks
    // mutate these lists rather than replace them.
    systemUserAdapter = new SystemUserAdapter(this, R.layout.system_user_item, systemUserList,
        userIds);
    listView.setAdapter(systemUserAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = systemUserAdapter.getItem(position);
        UserDetail.actionStart(context, user, userIds);
      }
    });
    backImage = (LinearLayout) findViewById(R.id.back_icon);
    backImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Reloads on each return to the screen, so a contact added in UserDetail shows as added; on
   * first start this runs right after the load in onCreate.
   */
  public void onResume() {
    super.onResume();
    refreshUserList();
  }

  private void refreshUserList() {
    // With no network it only shows a toast, and the list keeps what it showed before.
    if (!NetworkUtil.isNetConnected(App.getInstance().getContext())) {
      Utils.showToast(App.getInstance().getContext(), R.string.server_unavailable);
      return;
    }
    Callback getContactCallBack = new Callback<List<RestContact>>() {
      @Override
      public void onResponse(Call<List<RestContact>> call, Response<List<RestContact>> response) {
        // An error response or a failure stops the chain, leaving userIds and the rows as they
        // were.
        if (!response.isSuccessful())
          return;
        userIds.clear();
        List<RestContact> contactList = response.body();
        for (RestContact contact : contactList) {
          if (contact.getUserId() != 0) {
            userIds.add(contact.getUserId());
          }
        }
        Callback<List<RestUser>> getFirstPageUserCallBack =
            new Callback<List<RestUser>>() {
              @Override
              public void onResponse(
                  Call<List<RestUser>> call,
                  Response<List<RestUser>> response) {
                if (!response.isSuccessful())
                  return;
                // A null body counts as an empty page, which empties the list.
                List<RestUser> restUsers = response.body();
                onRestUsersReturned(restUsers == null ? new ArrayList<>() : restUsers);
                // A full first page of 200 means there may be more users, so query again
                Callback<List<RestUser>> getSecondPageUserCallBack =
                    new Callback<List<RestUser>>() {
                  @Override
                  public void onResponse(
                      Call<List<RestUser>> call,
                      Response<List<RestUser>> response) {
                    if (!response.isSuccessful())
                      return;
                    List<RestUser> restUsers = response.body();
                    onRestUsersReturned(restUsers == null ? new ArrayList<>() : restUsers);
                  }

                  @Override
                  public void onFailure(Call<List<RestUser>> call, Throwable t) {
                  }
                };
                // Only a page of exactly 200 triggers the second request; a page of 150 ends the
                // load here.
                if (restUsers != null && restUsers.size() == 200) {
                  ApiClient.getUsers("", getSecondPageUserCallBack);
                }
              }

              @Override
              public void onFailure(Call<List<RestUser>> call, Throwable t) {
              }
            };
        ApiClient.getUsers("", 200, getFirstPageUserCallBack);
      }

      @Override
      public void onFailure(Call<List<RestContact>> call, Throwable t) {
      }
    };
    // Contacts come first so that userIds is current before any user rows are drawn.
    ApiClient.getContacts(getContactCallBack);
  }

  /**
   * Replaces the rows with usersList sorted by shown name (display name, else login name): each
   * user gets its pinyin and pinyin head letter, the entries are sorted, and each sorted id is
   * mapped back through mapRestUser to a User.
   */
  private void onRestUsersReturned(List<RestUser> usersList) {
    systemUserList.clear();
    mapRestUser.clear();
    ArrayList<ContactForSort> sortContactList = new ArrayList<>();
    for (RestUser user : usersList) {
      // Ids are cast to int to key the SparseArray; two records with the same id keep the last one
      // here, yet each still adds a sort entry.
      mapRestUser.put((int) user.getId(), user);
      ContactForSort sortContact = new ContactForSort();
      String name;
      if (StringUtils.isNotEmpty(user.getDisplayName())) {
        name = user.getDisplayName();
      } else {
        name = user.getName();
      }
      sortContact.setName(name);
      String pinyin = PinyinUtil.getPinYin(name);
      sortContact.setEnname(pinyin);
      sortContact.setUserName(name);
      // An empty or null pinyin leaves headchar null, and the letter rule in the comparator then
      // does not apply.
      if (pinyin != null && pinyin.length() > 0) {
        // The first letter of the pinyin, upper-cased; an A-Z head sorts before the others.
        String headchar =
            pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
        sortContact.setHeadchar(headchar);
      }
      sortContact.setId((int) user.getId());
      sortContactList.add(sortContact);
    }

    // An empty batch skips sorting, so the list stays empty after the clears above.
    if (sortContactList.size() > 0) {
      Collections.sort(sortContactList, new Comparator<ContactForSort>() {
        @Override
        public int compare(ContactForSort lhs, ContactForSort rhs) {
          String head1 = lhs.getHeadchar();
          String head2 = rhs.getHeadchar();
          // The head letter decides only when exactly one of the two is A–Z, and that one sorts
          // first: heads "#" and "K" return 1, placing "#" after "K". Heads "K" and "M", or a null
          // head, fall through to the lower-cased pinyin comparison.
          if (head1 != null && head2 != null && !head1.matches("[A-Z]") && head2.matches("[A-Z]")) {
            return 1;
          }
          if (head1 != null && head2 != null && head1.matches("[A-Z]") && !head2.matches("[A-Z]")) {
            return -1;
          }
          return lhs.getEnname().toLowerCase().compareTo(rhs.getEnname().toLowerCase());
        }
      });
      String columns[] = {"name", "sort_key", "topSectionBarText", "id"};
      MatrixCursor cursor = new MatrixCursor(columns);
      for (ContactForSort sortContact : sortContactList) {
        cursor.addRow(new Object[]{sortContact.getName(), sortContact.getHeadchar(),
            sortContact.getUserName(), sortContact.getId()});
        // Users whose record converts to null are dropped, so the list can be shorter than
        // usersList.
        User user = Convertor.from(mapRestUser.get(sortContact.getId()));
        if (user != null) {
          systemUserList.add(user);
        }
      }
      cursor.moveToLast();
    }
    // Runs even for an empty batch so that the view shows the cleared list.
    systemUserAdapter.notifyDataSetChanged();
  }

  @Override
  public void onSearch(String query) {
    // Blank queries such as "" or "   " are ignored and the current list stays.
    if (StringUtils.isEmpty(query)) {
      return;
    }
    if (StringUtils.isEmpty(query.trim())) {
      return;
    }
    if (!App.isNetworkConnected()) {
      Utils.showToast(App.getInstance().getContext(), R.string.server_unavailable);
      return;
    }
    Callback<List<RestContact>> getContactsCallback = new Callback<List<RestContact>>() {
      @Override
      public void onResponse(Call<List<RestContact>> call, Response<List<RestContact>> response) {
        if (!response.isSuccessful())
          return;
        List<RestContact> contactList = response.body();
        // Contacts are reloaded first, as in refreshUserList, so the results mark added users
        // correctly.
        userIds.clear();
        for (RestContact contact : contactList) {
          if (contact.getUserId() != 0) {
            userIds.add(contact.getUserId());
          }
        }
        Callback<List<RestUser>> getUsersCallback = new Callback<List<RestUser>>() {
              @Override
              public void onResponse(
                  Call<List<RestUser>> call,
                  Response<List<RestUser>> response) {
                if (!response.isSuccessful())
                  return;

                List<RestUser> restUsers = response.body();
                onRestUsersReturned(restUsers == null ? new ArrayList<>() : restUsers);
              }

          @Override
          public void onFailure(Call<List<RestUser>> call, Throwable t) {
          }
        };

        // A single request with the query; its results replace the whole list and no second page
        // is asked for.
        ApiClient.getUsers(query, getUsersCallback);
      }

      @Override
      public void onFailure(Call<List<RestContact>> call, Throwable t) {
      }
    };

    ApiClient.getContacts(getContactsCallback);
  }

  /**
   * Typing alone changes nothing; only onSearch loads results.
   */
  @Override
  public void onRefreshAutoComplete(String text) {
  }
}
