/*
 * Shows one group's members and lets the user rename or delete the group, view or remove a member,
 * and open the selector to add members. The group comes in as a serialized extra and is reloaded
 * from the server on every onResume through refreshContacts. That refresh swaps in the returned
 * group and a new adapter over its contact list. Row taps and the header button both open
 * showMyDialog, whose two entries act either on the group or on the member last stored in the
 * contact field. Deleting the group sets a result flag and finishes.
 */
package com.melderel.ev.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestGroup;
import com.melderel.ev.api.model.RestGroupReq;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupDetail extends BaseActivity {

    private ListView listView;
    private GroupMemberAdapter groupMembersAdapter;
    private LinearLayout backImage;
    private ImageView rightImage;
    private RelativeLayout groupLayout;
    private List<RestContact> groupMembersList = new ArrayList<>();
    /**
     * This activity itself, used as the context for building dialogs.
     */
    private Activity context;
    private RestGroup group;
    /**
     * Member picked by the last row tap; the member dialog's view and remove actions use it.
     */
    private RestContact contact;

    public static void actionStart(Context context, RestGroup group) {
        Intent intent = new Intent(context, GroupDetail.class);
        intent.putExtra("group", group);
        context.startActivity(intent);
    }

    /**
     * Use this overload when the caller needs to know about a deletion: the group_deleted extra
     * comes back through onActivityResult with this request code.
     */
    public static void actionStart(Activity activity, RestGroup group, int requestCode) {
        Intent intent = new Intent(activity, GroupDetail.class);
        intent.putExtra("group", group);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.group_detail);
        context = this;
        group = (RestGroup) getIntent().getSerializableExtra("group");
        listView = (ListView) findViewById(R.id.group_member_list);
        // The member list and adapter start from the contacts of the group passed in. Both are
        // replaced once the refresh started in onResume returns.
        groupMembersList = group.getContacts();
        groupMembersAdapter = new GroupMemberAdapter(GroupDetail.this, R.layout.group_member_item,
                groupMembersList);
        listView.setAdapter(groupMembersAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the current group, not the adapter. After a refresh both point at the
                // same contacts list, so the position lines up.
                contact = group.getContacts().get(position);
                showMyDialog("member");
            }
        });
        ((TextView) findViewById(R.id.title)).setText(group.getName());
        groupLayout = (RelativeLayout) findViewById(R.id.my_group_row);

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector adds members on its own; this screen picks them up through the
                // refresh in onResume when it comes back to the front.
                GroupContactSelector.actionStart(GroupDetail.this, group);
            }
        });
        backImage = (LinearLayout) findViewById(R.id.back_icon);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightImage = (ImageView) findViewById(R.id.right_btn);
        rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMyDialog("group");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The refresh is asynchronous, so the notify below redraws the current adapter. The new
        // data arrives later, when the callback installs a fresh adapter.
        refreshContacts();
        groupMembersAdapter.notifyDataSetChanged();
    }

    public void refreshContacts() {
        Callback<RestGroup> callBack = new Callback<RestGroup>() {
            @Override
            public void onResponse(Call<RestGroup> call, Response<RestGroup> response) {
                if (response.isSuccessful()) {
                    // Replaces the whole group, so later renames, deletions and removals use the
                    // server's copy. A failed or unsuccessful call leaves the old data in place.
                    group = response.body();
                    groupMembersList = response.body().getContacts();
                    groupMembersAdapter = new GroupMemberAdapter(GroupDetail.this, R.layout.group_member_item,
                            groupMembersList);
                    listView.setAdapter(groupMembersAdapter);
                }
            }

            @Override
            public void onFailure(Call<RestGroup> call, Throwable t) {

            }
        };
        ApiClient.getGroup(group.getId(), callBack);
    }

    private void showDialogInput() {
        final EditText editet_content;
        final Button concel, submit;

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog_view = inflater.inflate(R.layout.alertdialog_input, null);

        editet_content = (EditText) dialog_view.findViewById(R.id.et_content);
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setView(dialog_view)
                .create();

        dlg.show();
        editet_content.setText(group.getName());
        // The field starts with the current name and the cursor at its end.
        editet_content.setSelection(group.getName().length());
        concel = dialog_view.findViewById(R.id.concel);
        submit = dialog_view.findViewById(R.id.submit);
        concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editet_content.getText().toString();
                // Blank or whitespace-only names are rejected with a message, and the input dialog
                // stays open.
                if (StringUtils.isEmpty(content) || StringUtils.isEmpty(content.trim())) {
                    new AlertDialog.Builder(GroupDetail.this)
                            .setMessage(R.string.group_name_not_empty)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    return;
                }
                editet_content.setText(content.trim());
                // The name is sent trimmed; the title changes only when the update call succeeds.
                updateGroupName(content.trim());
                dlg.dismiss();
                // The refresh is a separate request sent right after the update, so either may
                // finish first.
                refreshContacts();
                groupMembersAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showMyDialog(final String type) {
        TextView tv_content1;
        TextView tv_content2;
        // The dialog is shown before its window content is replaced with the custom layout. The
        // transparent decor lets that layout's own background show through.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alertdialog);
        tv_content1 = (TextView) window.findViewById(R.id.tv_content1);
        tv_content2 = (TextView) window.findViewById(R.id.tv_content2);
        dlg.setCanceledOnTouchOutside(true);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // type is either "group" (rename, delete) or "member" (details, remove). Any other value
        // keeps the layout's default labels, and its taps run the member actions.
        if ("group".equalsIgnoreCase(type)) {
            tv_content1.setText(R.string.update_group_name);
            tv_content2.setText(R.string.delete_group);
        } else if ("member".equalsIgnoreCase(type)) {
            tv_content1.setText(R.string.personal_information);
            tv_content2.setText(R.string.remove_member);
        }

        tv_content1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("group".equalsIgnoreCase(type)) {
                    showDialogInput();
                } else {
                    ContactDetail.actionStart(GroupDetail.this, true, contact);
                }
                dlg.cancel();
            }
        });
        tv_content2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("group".equalsIgnoreCase(type)) {
                    // A successful delete returns RESULT_OK with group_deleted set and closes the
                    // screen. Every other response shows the group_has_incomplete_conference
                    // message instead.
                    ApiClient.deleteGroup(group.getId(), new Callback<RestResult>() {
                        @Override
                        public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                            if (response.isSuccessful()) {
                                Intent data = new Intent();
                                data.putExtra("group_deleted", true);
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            } else {
                                new AlertDialog.Builder(GroupDetail.this)
                                        .setMessage(R.string.group_has_incomplete_conference)
                                        .setPositiveButton(R.string.ok, null)
                                        .show();
                            }
                        }

                        @Override
                        public void onFailure(Call<RestResult> call, Throwable t) {

                        }
                    });
                } else {
                    Callback<RestResult> callBack = new Callback<RestResult>() {
                        @Override
                        public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                            if (response.isSuccessful()) {
                                refreshContacts();
                                groupMembersAdapter.notifyDataSetChanged();
                            } else {
                                Utils.showToast(GroupDetail.this, R.string.action_fail);
                            }
                        }

                        @Override
                        public void onFailure(Call<RestResult> call, Throwable t) {

                        }
                    };
                    // Removes the member stored by the last row tap; on success the list reloads
                    // from the server.
                    ApiClient.deteleContactFromGroup(group.getId(), contact.getId(), callBack);
                }
                // Both actions close the menu right away, without waiting for the request to
                // finish.
                dlg.cancel();
            }
        });
    }

    private void updateGroupName(final String name) {
        // The request carries the group id, the new name and the signed-in user's id.
        RestGroupReq restGroupReq = new RestGroupReq();
        restGroupReq.setId(group.getId());
        restGroupReq.setName(name);
        // The user id is the signed-in user's, the group's owner.
        restGroupReq.setUserId(SystemCache.getInstance().getUserId());
        ApiClient.updateGroup(group.getId(), restGroupReq, new Callback<RestGroup>() {
            @Override
            public void onResponse(Call<RestGroup> call, Response<RestGroup> response) {
                // On success only the title is updated; the group object keeps its old name until
                // a refresh brings back the new one.
                if (response.isSuccessful()) {
                    ((TextView) findViewById(R.id.title)).setText(name);
                } else {
                    Utils.showToast(getApplicationContext(), R.string.action_fail);
                }
            }

            @Override
            public void onFailure(Call<RestGroup> call, Throwable t) {

            }
        });
    }


}
