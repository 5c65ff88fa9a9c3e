/*
 * Lets the user pick contacts from a contact-list fragment and returns them to the caller in the
 * "selectedContacts" extra. A SparseArray keyed by contact id holds the selection. It is seeded
 * from the "contacts" extra, changed by row taps and by group picks that GroupList returns under
 * request code 1, and read by the invite button. A second list, mSelections, mirrors the selection
 * for a horizontal avatar strip. After each change, the array's values are appended to that list,
 * later duplicates by id are dropped, and the strip adapter is notified. When "hideInputContacts"
 * is set, the seeded contacts are excluded from the list and removed from the result.
 */
package com.melderel.ev.conf;

import android.app.Activity;
import android.app.AlertDialog;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.contact.ContactListFrag;
import com.melderel.ev.contact.GroupList;
import com.melderel.ev.type.Convertor;
import com.melderel.ev.utils.AvatarLoader;
import com.melderel.ev.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ConferenceContactSelector extends BaseActivity {
    /**
     * The meeting's contact list is cast to ArrayList to go into the intent, so it must actually
     * be an ArrayList or the cast throws ClassCastException. isAddParticipants travels as
     * "hideInputContacts". The result comes back to the given fragment under mRequestContact.
     */
    public static void actionStart(Fragment context, RestMeeting meeting, boolean isAddParticipants, int mRequestContact){
        Intent intent=new Intent(context.getActivity(), ConferenceContactSelector.class);
        intent.putExtra("contacts", (ArrayList<RestContact>)meeting.getContacts());
        intent.putExtra("hideInputContacts",isAddParticipants);
        context.startActivityForResult(intent, mRequestContact);
    }

    private ContactListFrag contactListFrag;
    /**
     * Because it is keyed by id, putting the same id twice keeps one entry, holding the last
     * value. This same instance is handed to the fragment's adapter as its selected set and, when
     * hiding, as the exclusion set.
     */
    private SparseArray<RestContact> map_id_selectedContact =new SparseArray<RestContact>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // Request code 1 is the code both group rows in onCreate launch GroupList with.
                // The returned group members are merged into the selection, and null entries are
                // skipped.
                case 1:
                    int size;
                    ArrayList<RestContact> contacts = (ArrayList<RestContact>) data.getSerializableExtra("groupContacts");
                    for(RestContact contact : contacts){
                        if(null != contact)
                            map_id_selectedContact.put(contact.getId(), contact);
                    }
                    size = map_id_selectedContact.size();
                    inviteBtn.setText(getString(R.string.invite)+"("+size+")");
                    // Marks the checkbox for each selected contact, but only in rows currently on
                    // screen. Off-screen rows are not touched here.
                    for(int i=0; i<size; i++) {
                        mSelections.add(map_id_selectedContact.valueAt(i));
                        // Child view j shows the adapter position of the first visible row plus j.
                        int count = contactListFrag.getContactListView().getChildCount();
                        for (int j = 0; j < count; j++) {
                            // For example, if the first visible position is 10 and j is 2, this
                            // compares against adapter row 12.
                            if (contactListFrag.getAdapterContacts().get(contactListFrag.getContactListView().getFirstVisiblePosition() + j).getId() == map_id_selectedContact.valueAt(i).getId()) {
                                ImageView checked = (ImageView) contactListFrag.getContactListView().getChildAt(j).findViewById(R.id.checked);
                                checked.setImageResource(R.drawable.checkbox_selected);
                                break;
                            }
                        }
                    }
                    // Removes later duplicates by id and keeps the first occurrence, so entries
                    // already in the strip keep their place. The --j re-checks index j, because
                    // removal shifts the next element into it. For example, ids [3,5,3,3] become
                    // [3,5,3] and then [3,5].
                    for(int i=0;i<mSelections.size();i++){
                        for(int j=i+1;j<mSelections.size();j++){
                            if(mSelections.get(i).getId() == mSelections.get(j).getId()){
                                mSelections.remove(j);
                                --j;
                            }
                        }
                    }
                    // mAdapter holds this same list object, so notifying it is enough to refresh
                    // the strip.
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
            }
        }
    }

    private Button inviteBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; a later request
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.conference_contact_selector);
        // A missing extra leaves the selection empty.
        final ArrayList<RestContact> inputContacts = (ArrayList<RestContact>)getIntent().getSerializableExtra("contacts");
        if(inputContacts!=null){
            for(RestContact contact : inputContacts)
                map_id_selectedContact.put(contact.getId(), contact);
        }

        // The fragment comes from the layout, so it can only be looked up after setContentView.
        contactListFrag = (ContactListFrag) getSupportFragmentManager().findFragmentById(R.id.conference_contact_selector);
        contactListFrag.getContactAdapter().setSelectedContacts(map_id_selectedContact);
        final boolean hideInputContacts = getIntent().getBooleanExtra("hideInputContacts",false);
        if(hideInputContacts)
            contactListFrag.setExcludeContacts(map_id_selectedContact);
        contactListFrag.getContactAdapter().setShowSelectionIcon(true);
        // This row and the my_group_row found in the activity layout below both open GroupList
        // with request code 1, which onActivityResult handles.
        contactListFrag.get_my_group_row().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupList.actionStart(ConferenceContactSelector.this, true, 1);
            }
        });
        contactListFrag.getBackImage().setVisibility(View.VISIBLE);
        contactListFrag.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contactListFrag.getTitle().setText(R.string.contact_select);

        findViewById(R.id.my_group_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupList.actionStart(ConferenceContactSelector.this, true, 1);
            }
        });

        // The initial label is set near the end of onCreate, once mSelections is built.
        inviteBtn = (Button)findViewById(R.id.invite);
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a dialog and returns no result. Hidden input contacts
                // are not counted, as they are taken out of the result below.
                SparseArray<RestContact> picked = map_id_selectedContact.clone();
                if(hideInputContacts){
                    for(RestContact contact : inputContacts){
                        picked.remove(contact.getId());
                    }
                }
                if(picked.size()==0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceContactSelector.this);
                    builder.setMessage(getString(R.string.at_least_one))
                            .setNeutralButton(R.string.got_it, null)
                            .show();
                    return;
                }
                // This runs only after the non-empty check passes, so a refused invite leaves the
                // real selection untouched for further editing.
                if(hideInputContacts){
                    for(RestContact contact : inputContacts){
                        map_id_selectedContact.remove(contact.getId());
                    }
                }
                // SparseArray keeps its keys sorted, so the result is in ascending id order. For
                // example, picking ids 7 then 2 returns [2,7].
                ArrayList<RestContact> result=new ArrayList<>();
                int n = map_id_selectedContact.size();
                for(int i=0;i<n;i++)
                    result.add(map_id_selectedContact.valueAt(i));
                Intent intent=new Intent();
                intent.putExtra("selectedContacts", result);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        contactListFrag.getContactListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the fragment's adapter contacts, while the stored value
                // comes from getMapRestContact by id.
                int contactId = contactListFrag.getAdapterContacts().get(position).getId();
                ImageView iv = (ImageView) view.findViewById(R.id.checked);
                if(map_id_selectedContact.get(contactId)==null){
                    iv.setImageResource(R.drawable.checkbox_selected);
                    map_id_selectedContact.put(contactId, contactListFrag.getMapRestContact().get(contactId));
                }else {
                    iv.setImageResource(R.drawable.checkbox_empty);
                    map_id_selectedContact.remove(contactId);
                    // Removes only the first matching entry; the de-duplication below keeps at
                    // most one per id.
                    if(mSelections.size()>0) {
                        for(int i=0; i<mSelections.size(); i++) {
                            if(mSelections.get(i).getId() == contactId) {
                                mSelections.remove(i);
                                break;
                            }
                        }
                    }
                }
                int selectedSize = map_id_selectedContact.size();
                inviteBtn.setText(getText(R.string.invite)+"("+selectedSize+")");
                // An empty selection gets grey text on a frame background. Any selection gets
                // white text on a red fill.
                if(selectedSize==0){
                    inviteBtn.setTextColor(Color.parseColor("#c1c1c1"));
                    inviteBtn.setBackgroundResource(R.drawable.rounded_rect_frame);
                }else{
                    inviteBtn.setTextColor(Color.parseColor("#ffffff"));
                    inviteBtn.setBackgroundResource(R.drawable.rounded_rect_fill_red);
                }
                // Re-appending all values and then de-duplicating keeps existing strip entries in
                // place and adds new ones at the end. For example, [A] with selection {A,B}
                // becomes [A,A,B] and then [A,B].
                for(int i=0; i<selectedSize; i++) {
                    mSelections.add(map_id_selectedContact.valueAt(i));
                }
                for(int i=0;i<mSelections.size();i++){
                    for(int j=i+1;j<mSelections.size();j++){
                        if(mSelections.get(i).getId() == mSelections.get(j).getId()){
                            mSelections.remove(j);
                            --j;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // The list is created after the listeners are attached but before any of them can fire,
        // since clicks and results arrive only after onCreate returns.
        mSelections = new ArrayList<>();
        int selectedSize = map_id_selectedContact.size();
        inviteBtn.setText(getString(R.string.invite)+"("+selectedSize+")");
        for(int i=0; i<selectedSize; i++) {
            mSelections.add(map_id_selectedContact.valueAt(i));
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps a reference to mSelections rather than a copy, which is why every
        // change to the list is followed by notifyDataSetChanged.
        mAdapter = new GalleryAdapter(this, mSelections);
        mRecyclerView.setAdapter(mAdapter);
    }

    private RecyclerView mRecyclerView;
    private GalleryAdapter mAdapter;
    private List<RestContact> mSelections;

    /**
     * Binds each contact in the shared list to an inflated gallery item showing its avatar and
     * name.
     */
    private static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private List<RestContact> mSelections;

        public GalleryAdapter(Context context, List<RestContact> data) {
            mInflater = LayoutInflater.from(context);
            mSelections = data;
        }

        @Override
        public int getItemCount() {
            return mSelections.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.gallery_contact_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mImg = (ImageView) view.findViewById(R.id.item_image);
            viewHolder.mTxt = (TextView) view.findViewById(R.id.item_text);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The avatar URL is derived from the contact by Convertor and loaded into the item's
            // image view.
            AvatarLoader.load(Convertor.getAvatarUrl(mSelections.get(position)), holder.mImg);
            holder.mTxt.setText(mSelections.get(position).getName());
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View view) {
                super(view);
            }

            ImageView mImg;
            TextView mTxt;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment's destroy is called after the activity's own teardown.
        contactListFrag.destroy();
    }
}
