/*
 * Renders contact rows for a list and reuses each row's views through a holder stored as the view
 * tag. Each row shows an avatar, a name, a marker for the signed-in user, an optional selection
 * checkbox and a section header. The header appears only on the first row of its section, as
 * reported by the SectionIndexer. The indexer, the selection-icon flag and the selected-contact
 * map are supplied through setters. getView reads the indexer on every call, so setIndexer must
 * run before rows are drawn.
 */
package com.melderel.ev.contact;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.type.Contact;
import com.melderel.ev.utils.AvatarLoader;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<Contact> {

    /**
     * 布局配置id
     */
    private int resource;
    private SectionIndexer mIndexer;

    private boolean showSelectionIcon = false;
    /**
     * Keyed by contact id. A row counts as selected when this map holds an entry for its id, and
     * null means nothing is selected.
     */
    private SparseArray<RestContact> selectedContacts = null;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param resource 每行的布局
     * @param objects  每行的数据对象
     */
    public ContactAdapter(Context context, int resource,
                          List<Contact> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
        // A new row is inflated and its child views are looked up once, then stored as the tag so
        // recycled rows skip findViewById.
        if (null == convertView) {
            holder = new Holder();
            view = LayoutInflater.from(getContext()).inflate(resource, null);
            holder.sort_key_layout = (LinearLayout) view.findViewById(R.id.sort_key_layout);
            holder.sort_key = (TextView) view.findViewById(R.id.sort_key);
            holder.checked = (ImageView) view.findViewById(R.id.checked);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.is_me = (TextView) view.findViewById(R.id.is_me);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        //获得联系人实体类对象
        Contact contact = getItem(position);
        // The checkbox is made visible and its image chosen only in selection mode.
        if (showSelectionIcon) {
            holder.checked.setVisibility(View.VISIBLE);
            if (selectedContacts != null && selectedContacts.get(contact.getId()) != null) {
                holder.checked.setImageResource(R.drawable.checkbox_selected);
            } else {
                holder.checked.setImageResource(R.drawable.checkbox_empty);
            }
        }
        AvatarLoader.load(contact.getImageUrl(), holder.avatar);
        holder.name.setText(contact.getName());
        // Marks the signed-in user's row by matching ids; with no self contact, every row hides
        // the marker.
        if (RuntimeData.getSelfContact() != null && contact.getId() == RuntimeData.getSelfContact().getId()) {
            holder.is_me.setVisibility(View.VISIBLE);
        } else {
            holder.is_me.setVisibility(View.GONE);
        }
        int section = mIndexer.getSectionForPosition(position);
        // Only the first position of a section shows the header. If rows 0 to 2 fall in one
        // section, row 0 shows its contact's sort key and rows 1 and 2 hide the header layout.
        if (position == mIndexer.getPositionForSection(section)) {
            holder.sort_key.setText(contact.getSortKey());
            holder.sort_key_layout.setVisibility(View.VISIBLE);
        } else {
            holder.sort_key_layout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds one row's child views so getView can rebind a recycled row without looking them up
     * again.
     */
    private class Holder {
        private LinearLayout sort_key_layout;
        private TextView sort_key;
        private ImageView checked;
        private ImageView avatar;
        private TextView name;
        private TextView is_me;
    }

    /**
     * Sets the indexer that decides where section headers are shown.
     */
    public void setIndexer(SectionIndexer indexer) {
        mIndexer = indexer;
    }

    public void setShowSelectionIcon(boolean show) {
        showSelectionIcon = show;
    }

    public void setSelectedContacts(SparseArray<RestContact> selected) {
        selectedContacts = selected;
    }

}
