/*
 * Shows the user's contact groups fetched from the server, sorted by the pinyin of their names,
 * and lets the user either open a group's details or, when started for a result, tick groups and
 * return their combined contacts. refreshGroup runs on each resume and after a successful swipe
 * delete. Its callback rebuilds the shared groups list that the adapter displays. Ticked groups
 * live in map_id_selectedGroup, keyed by group id, and are read when the right-hand text is tapped
 * to build the result intent. A swipe menu on each row dismisses the group through the delete API.
 */
package com.melderel.ev.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestGroup;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.utils.PinyinUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;
import com.widget.SwipeMenu;
import com.widget.SwipeMenuCreator;
import com.widget.SwipeMenuItem;
import com.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupList extends BaseActivity {

    private LinearLayout backImage;
    private Activity context;
    /**
     * Backing list handed to the adapter in onCreate; it is final and refreshGroup clears and
     * refills it in place, so the reference the adapter got stays the one holding the data.
     */
    private final List<RestGroup> groups = new ArrayList<>();
    private LinearLayout no_group;
    private SwipeMenuListView groupListView;
    private GroupAdapter groupAdapter;
    /**
     * Group id to group for the latest fetch, used to map each sorted entry back to its RestGroup.
     */
    private SparseArray<RestGroup> mapRestGroup = new SparseArray<>();

    private TextView rightText;
    /**
     * Groups ticked in selection mode, keyed by id so a second tap on the same group finds and
     * removes it.
     */
    private SparseArray<RestGroup> map_id_selectedGroup = new SparseArray<>();
    /**
     * Assigned from the intent extra in onCreate after the listeners are registered; the listeners
     * read it at click time, so that later value decides their behavior.
     */
    private boolean isSelecting = false;
    /**
     * Opens the list for browsing; no extra is passed, so isSelecting stays false.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,GroupList.class);
        context.startActivity(intent);
    }
    /**
     * Opens the list for a result; with isSelecting true the caller gets RESULT_OK and a
     * "groupContacts" extra in onActivityResult under the given requestCode.
     */
    public static void actionStart(Activity activity, boolean isSelecting, int requestCode){
        Intent intent = new Intent(activity, GroupList.class);
        intent.putExtra("isSelecting", isSelecting);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.group_list);

        context = this;

        no_group = (LinearLayout) findViewById(R.id.no_group);
        groupListView = (SwipeMenuListView) findViewById(R.id.group_list_view);
        groupAdapter = new GroupAdapter(this, R.layout.group_item, groups);
        groupListView.setAdapter(groupAdapter);

        // Each row gets a single swipe action: a 50dp red item titled with the dismiss string.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                String dismiss = getString(R.string.dismiss);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item title
                deleteItem.setTitle(dismiss);
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.parseColor("#EEEEEE"));
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(245, 112, 112)));
                // set item width
                deleteItem.setWidth(ScreenUtil.dp_to_px(50));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        groupListView.setMenuCreator(creator);
        // listen for menu item click events
        groupListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes groups, the same list the adapter shows, so it picks the swiped
                // row's group.
                RestGroup group = groups.get(position);
                ApiClient.deleteGroup(group.getId(), new Callback<RestResult>() {
                    @Override
                    public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                        // A non-success reply is shown as the group still having an incomplete
                        // conference; only a network or conversion failure reaches onFailure and
                        // its generic toast.
                        if(response.isSuccessful()){
                            // Reloads from the server rather than removing the row locally, so the
                            // list matches what the server kept.
                            refreshGroup();
                            groupAdapter.notifyDataSetChanged();
                        }else{
                            new AlertDialog.Builder(context)
                                    .setMessage(R.string.group_has_incomplete_conference)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RestResult> call, Throwable t) {
                        Utils.showToast(context, R.string.action_fail);
                    }
                });

                return false;
            }
        });

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                RestGroup group = (RestGroup) parent.getAdapter().getItem(position);
                log.info("RestGroup():"+group.getId());
                if(isSelecting){
                    final int groupId = group.getId();
                    ImageView select = (ImageView) view.findViewById(R.id.select);
                    // Toggle: a group not yet in the map is ticked and added, one already there is
                    // unticked and removed; the icon is changed directly on the tapped row's view.
                    if(map_id_selectedGroup.get(groupId)==null){
                        select.setImageResource(R.drawable.checkbox_selected);
                        map_id_selectedGroup.put(groupId, group);
                    }else{
                        select.setImageResource(R.drawable.checkbox_empty);
                        map_id_selectedGroup.remove(groupId);
                    }
                }else{
                    GroupDetail.actionStart(context,group);
                }
            }
        });

        isSelecting = getIntent().getBooleanExtra("isSelecting", false);

        if(isSelecting){
            // In selection mode the adapter draws check boxes and the right-hand text becomes the
            // confirm action.
            groupAdapter.setShowSelectionIcon(true);
            rightText = (TextView) findViewById(R.id.right_text);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming with nothing ticked only shows a hint and keeps the screen open.
                    if(map_id_selectedGroup.size()==0){
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.at_least_one_group)
                                .setNeutralButton(R.string.got_it, null)
                                .show();
                    }else{

                        ArrayList<RestContact> groupContacts = new ArrayList<>();

                        // remove dup group contacts
                        SparseArray<RestContact> ids = new SparseArray<>();
                        // Contacts are merged across groups keyed by contact id, so a contact in
                        // several groups appears once and a later group's copy replaces an earlier
                        // one. For groups A {5, 2} and B {2, 9}, ids ends up holding 2, 5, 9, and
                        // since SparseArray keeps keys ascending, the result list is in that
                        // order.
                        for(int i=0,size=map_id_selectedGroup.size(); i<size; ++i){
                            RestGroup group = map_id_selectedGroup.valueAt(i);
                            for(RestContact contact: group.getContacts()){
                                ids.put(contact.getId(), contact);
                            }
                        }
                        for(int i=0,size=ids.size(); i<size; ++i){
                            groupContacts.add(ids.valueAt(i));
                        }

                        // The result is set before finish so the caller receives it in
                        // onActivityResult.
                        Intent data = new Intent();
                        data.putExtra("groupContacts", groupContacts);
                        setResult(RESULT_OK, data);
                        finish();

                    }
                }
            });
        }

        backImage = (LinearLayout) findViewById(R.id.back_icon);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groups.clear();
                groupAdapter.clear();
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after GroupDetail closes, so changes
        // made there show up. The fetch is asynchronous: this notify redraws the current data, and
        // the callback redraws again once new data arrives.
        refreshGroup();
        groupAdapter.notifyDataSetChanged();
    }

    private CountDownLatch latch = new CountDownLatch(1);
    private void refreshGroup() {
        // onFailure does nothing, so a failed fetch leaves the list as it was.
        ApiClient.getGroups(new Callback<List<RestGroup>>() {
            @Override
            public void onResponse(Call<List<RestGroup>> call, Response<List<RestGroup>> response) {
                if(response.isSuccessful()){
                    // An empty reply shows the no-group panel and returns before groups is
                    // touched.
                    if (response.body().size() == 0) {
                        no_group.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.GONE);
                        return;
                    }
                    no_group.setVisibility(View.GONE);
                    groupListView.setVisibility(View.VISIBLE);
                    groups.clear();

                    mapRestGroup.clear();
                    final ArrayList<ContactForSort> sort = new ArrayList<>();
                    for(RestGroup group : response.body()){
                        mapRestGroup.put(group.getId(),group);
                        ContactForSort contactForSort = new ContactForSort();

                        final String name = group.getName();
                        // A group whose name is null, empty or only whitespace gets no sort entry,
                        // so it never reaches groups and is not listed.
                        if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(name.trim())) {
                            contactForSort.setName(name);
                            // The pinyin form from PinyinUtil is the sort key. Its first letter,
                            // upper-cased with the English locale, becomes the head char the
                            // comparator tests; a pinyin starting with "z" gives "Z", and one
                            // starting with a digit keeps that digit.
                            final String enname = PinyinUtil.getPinYin(name);
                            contactForSort.setEnname(enname);
                            contactForSort.setUserName(name);
                            String ch = enname.substring(0, 1).toUpperCase(Locale.ENGLISH);
                            contactForSort.setHeadchar(ch);
                            contactForSort.setId(group.getId());
                            sort.add(contactForSort);
                        }
                    }
                    if(sort.size()>0){
                        Collections.sort(sort, new Comparator<ContactForSort>() {
                            @Override
                            public int compare(ContactForSort c1, ContactForSort c2) {
                                // Sorting is in two tiers: names whose first letter is A to Z come
                                // before all others, such as digits or symbols, and then pinyin is
                                // compared without case. For example, "alpha2" comes before "Beta",
                                // and "3rd" comes after both.
                                boolean m1 = c1.getHeadchar().matches("[A-Z]");
                                boolean m2 = c2.getHeadchar().matches("[A-Z]");
                                if(m1 == false && m2 == true)
                                    return 1;
                                else if(m1 == true && m2 == false)
                                    return -1;
                                return c1.getEnname().toLowerCase().compareTo(c2.getEnname().toLowerCase());
                            }
                        });

                        String[] columns = { "name", "sort_key", "topSectionBarText", "id" };
                        MatrixCursor cursor = new MatrixCursor(columns);
                        // Walking the sorted entries and looking up each id in mapRestGroup
                        // refills groups in sorted order.
                        for (ContactForSort c : sort) {
                            cursor.addRow(new Object[] { c.getName(), c.getHeadchar(), c.getUserName(), c.getId()});
                            RestGroup group = mapRestGroup.get(c.getId());
                            if(group!=null){
                                groups.add(group);
                            }
                        }
                        cursor.moveToLast();
                    }
                    latch.countDown();
                    // Redraws once groups holds the sorted result.
                    groupAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<RestGroup>> call, Throwable t) {
            }
        });
    }
}
