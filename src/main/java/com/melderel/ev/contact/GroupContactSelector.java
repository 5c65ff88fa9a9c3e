/*
 * Lets the user pick contacts to add to an existing group and submits them in one request. The
 * group arrives as a serialized extra, and its current members are handed to the contact list
 * fragment as exclusions. A SparseArray of chosen contacts, keyed by contact id, is handed to the
 * fragment's contact adapter. Each row tap toggles a contact in that map, relabels the confirm
 * button with the count and rebuilds the horizontal gallery list, which the gallery adapter
 * shares. Pressing the button sends the map's keys to the server and closes the screen on success.
 */
package com.melderel.ev.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestGroup;
import com.melderel.ev.api.model.RestGroupContactLink;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.type.Contact;
import com.melderel.ev.type.Convertor;
import com.melderel.ev.utils.AvatarLoader;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupContactSelector extends BaseActivity {
    /**
     * Chosen contacts keyed by contact id; the keys are what the invite button sends.
     */
    private SparseArray<RestContact> map_id_selectedContact = new SparseArray<>();
    /**
     * Contacts already in the group, keyed by id, passed to the fragment as contacts to exclude.
     */
    private SparseArray<RestContact> groupMembers = new SparseArray<>();
    private ContactListFrag contactListFrag;
    private RestGroup currentGroup;
    private Button inviteBtn;
    private RecyclerView mRecyclerView;
    private GalleryAdapter mAdapter;
    /**
     * Gallery contents in display order. GalleryAdapter holds this same list, so changes made here
     * show up after notifyDataSetChanged.
     */
    private List<RestContact> mSelections;

    /**
     * Passes the group as a serializable extra under the key that onCreate reads back.
     */
    public static void actionStart(Activity context, RestGroup group) {
        Intent intent = new Intent(context, GroupContactSelector.class);
        intent.putExtra("target_rest_group", group);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.group_contact_selector);
        currentGroup = (RestGroup) getIntent().getSerializableExtra("target_rest_group");
        List<RestContact> currentContacts = currentGroup.getContacts();
        // A group with no contacts list is treated as empty, so the loop below adds nothing and
        // the exclusion set stays empty.
        if (null == currentContacts) {
            currentContacts = new ArrayList<>();
        }

        if (currentContacts != null && currentContacts.size() > 0) {
            for (RestContact _con : currentContacts) {
                groupMembers.put(_con.getId(), _con);
            }
        }

        contactListFrag = (ContactListFrag) getSupportFragmentManager().
                findFragmentById(R.id.group_contact_selector);
        // The fragment's adapter gets this activity's map, so both refer to one selection map.
        contactListFrag.getContactAdapter().setSelectedContacts(map_id_selectedContact);
        contactListFrag.setExcludeContacts(groupMembers);
        contactListFrag.getContactAdapter().setShowSelectionIcon(true);
        contactListFrag.get_my_group_row().setVisibility(View.GONE);
        contactListFrag.getBackImage().setVisibility(View.VISIBLE);
        contactListFrag.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contactListFrag.getTitle().setText(R.string.contact_select);
        findViewById(R.id.my_group_row).setVisibility(View.GONE);
        findViewById(R.id.add_contact_row).setVisibility(View.GONE);
        inviteBtn = (Button) findViewById(R.id.invite);

        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Callback<RestResult> callBack = new Callback<RestResult>() {
                    @Override
                    public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                        if (response.isSuccessful()) {
                            finish();
                        } else {
                            Utils.showToast(getApplicationContext(), getString(R.string.action_fail) + ": " + ApiClient.fromErrorResponse(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<RestResult> call, Throwable t) {
                        Utils.showToast(getApplicationContext(), R.string.action_fail);
                    }
                };
                // With nothing selected the tap does nothing: no request is sent and the screen
                // stays open.
                int size = map_id_selectedContact.size();
                if (size > 0) {
                    RestGroupContactLink restGroupContactLink = new RestGroupContactLink();
                    for (int i = 0; i < size; i++) {
                        restGroupContactLink.getContactIds().add(map_id_selectedContact.keyAt(i));
                    }
                    // The callback closes the screen on success. Otherwise it shows a failure
                    // toast, adding the server's error detail when a response came back.
                    ApiClient.addContactsToGroup(currentGroup.getId(), restGroupContactLink, callBack);
                }
            }
        });

        contactListFrag.getContactListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int contactId = contactListFrag.getAdapterContacts().get(position).getId();
                ImageView imageView = view.findViewById(R.id.checked);
                // True when the contact was not yet in the map, so this tap selects it; a second
                // tap on the same row deselects it.
                boolean isSelected = map_id_selectedContact.get(contactId) == null;
                if (isSelected) {
                    imageView.setImageResource(R.drawable.checkbox_selected);
                    map_id_selectedContact.put(contactId, contactListFrag.getMapRestContact().get(contactId));
                } else {
                    imageView.setImageResource(R.drawable.checkbox_empty);
                    map_id_selectedContact.remove(contactId);
                    // Removes only the first gallery entry with this id. The dedupe pass below
                    // leaves at most one entry per id, so one removal is enough.
                    if (mSelections.size() > 0) {
                        for (int i = 0; i < mSelections.size(); i++) {
                            if (mSelections.get(i).getId() == contactId) {
                                mSelections.remove(i);
                                break;
                            }
                        }
                    }
                }

                // The button label becomes the ok text followed by the count, e.g. "(2)". It gets
                // a grey frame when nothing is selected and a red fill otherwise.
                int size = map_id_selectedContact.size();
                inviteBtn.setText(getString(R.string.ok) + "(" + size + ")");
                if (size == 0) {
                    inviteBtn.setTextColor(Color.parseColor("#c1c1c1"));
                    inviteBtn.setBackgroundResource(R.drawable.rounded_rect_frame);
                } else {
                    inviteBtn.setTextColor(Color.parseColor("#ffffff"));
                    inviteBtn.setBackgroundResource(R.drawable.rounded_rect_fill_red);
                }

                // Every selected contact is appended again, so entries already present are
                // duplicated here and then cleared by the pass that follows.
                for (int i = 0; i < size; i++) {
                    mSelections.add(map_id_selectedContact.valueAt(i));
                }

                // drop duplicate contacts, keeping the first occurrence
                int k;
                // For each entry, later entries with the same id are removed, and j steps back to
                // recheck the element that shifted into place. Selecting B with A already shown
                // gives [A, A, B], then [A, B], keeping the earlier order.
                for (int i = 0; i < mSelections.size(); i = k) {
                    k = i + 1;
                    for (int j = k; j < mSelections.size(); j++) {
                        if (mSelections.get(i).getId() == mSelections.get(j).getId()) {
                            mSelections.remove(j);
                            j--;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // The list is created after the click listeners are registered; this works because the
        // listeners only run after onCreate has returned.
        mSelections = new ArrayList<>();
        // The initial label and gallery mirror whatever the map holds at this point.
        int size = map_id_selectedContact.size();
        inviteBtn.setText(getString(R.string.ok) + "(" + size + ")");
        for (int i = 0; i < size; i++) {
            mSelections.add(map_id_selectedContact.valueAt(i));
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A horizontal layout, so the selected contacts scroll as a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new GalleryAdapter(this, mSelections);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows each selected contact's avatar and name. It keeps the list reference passed in, not a
     * copy.
     */
    private static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private List<RestContact> mSelections;

        public GalleryAdapter(Context context, List<RestContact> selections) {
            mInflater = LayoutInflater.from(context);
            mSelections = selections;
        }

        @Override
        public int getItemCount() {
            return mSelections.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.gallery_contact_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mImg = view.findViewById(R.id.item_image);
            viewHolder.mTxt = view.findViewById(R.id.item_text);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            AvatarLoader.load(Convertor.getAvatarUrl(mSelections.get(position)), holder.mImg);
            holder.mTxt.setText(mSelections.get(position).getName());
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;
            TextView mTxt;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
