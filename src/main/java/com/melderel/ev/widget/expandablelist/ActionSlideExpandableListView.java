package com.melderel.ev.widget.expandablelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.melderel.ev.R;

/**
 * A ListView whose rows each hold a part with id "expandable" (hidden until the row is opened)
 * carrying the row's action buttons. At most one row is open at a time; with
 * enableExpandOnItemClick() a tap on a row opens it, or closes it when it is open. A click on one
 * of the action views registered with setItemActionListener() is reported with the row's
 * position.
 */
public class ActionSlideExpandableListView extends ListView {

    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    private OnActionClickListener actionClickListener;
    private int[] actionViewIds = new int[0];
    /**
     * An adapter position; -1 means no row is open.
     */
    private int expandedPosition = -1;

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Positions from the old adapter name nothing in the new one, so any open row is closed.
        expandedPosition = -1;
        // The given adapter is wrapped, so getAdapter() returns the wrapper, and
        // getWrappedAdapter() returns what was passed.
        super.setAdapter(new ActionAdapter(adapter));
    }

    public void enableExpandOnItemClick() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the open row closes it; a tap on any other row opens that one, which
                // closes the first.
                expandedPosition = expandedPosition == position ? -1 : position;
                // Only rows now on screen are touched here; rows made later get their state in
                // getView().
                updateVisibleRows();
            }
        });
    }

    public void setItemActionListener(OnActionClickListener listener, int... actionViewIds) {
        this.actionClickListener = listener;
        // No ids set means no action listeners are attached, since the default is an empty array.
        this.actionViewIds = actionViewIds;
    }

    /**
     * Closes the open row, if any.
     */
    public void collapse() {
        expandedPosition = -1;
        updateVisibleRows();
    }

    private void updateVisibleRows() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i of the ListView shows adapter position getFirstVisiblePosition() + i.
            showExpandable(getChildAt(i), getFirstVisiblePosition() + i);
        }
    }

    private void showExpandable(View itemView, int position) {
        View expandable = itemView.findViewById(R.id.expandable);
        if (expandable != null) {
            expandable.setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hands every call to the given adapter; each row it makes is set open or closed and has its
     * action views wired to this row's position.
     */
    private class ActionAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        ActionAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View itemView = adapter.getView(position, convertView, parent);
            // Set on every call, since a recycled convertView still shows the open or closed state
            // of the row it last held.
            showExpandable(itemView, position);
            for (int id : actionViewIds) {
                View actionView = itemView.findViewById(id);
                if (actionView == null) {
                    continue;
                }
                // Replaced on every call, so a recycled view reports its current position, not the
                // one it was first made for. Ids missing from a row are skipped.
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        actionClickListener.onClick(itemView, clickedView, position);
                    }
                });
            }
            return itemView;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
