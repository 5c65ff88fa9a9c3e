/*
 * Stand-in for an outside list widget that no registry serves: a ListView whose rows slide open
 * to the left to show a menu of buttons built by a SwipeMenuCreator.
 */
package com.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Called when a menu item is tapped. Return true to keep the menu open, false to close it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    // Touch states of the current gesture.
    private static final int TOUCH_IDLE = 0;
    private static final int TOUCH_UNDECIDED = 1;
    private static final int TOUCH_SWIPING = 2;
    private static final int TOUCH_OTHER = 3;
    private static final int TOUCH_SWALLOWED = 4;

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private MenuRow openRow;
    private MenuRow touchRow;
    private int touchState = TOUCH_IDLE;
    private float downX;
    private float downY;
    private int downOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // Rows already on screen get their menus now; later rows get them in getView.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                bindMenu((MenuRow) child);
            }
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        touchRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchState = TOUCH_IDLE;
            if (openRow != null) {
                if (openRow.getParent() != this) {
                    closeRow(openRow);
                } else if (!isOnOpenMenu(ev)) {
                    // A touch anywhere but on the open menu only closes it.
                    closeRow(openRow);
                    touchState = TOUCH_SWALLOWED;
                    return true;
                }
            }
        }
        if (touchState == TOUCH_SWALLOWED) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchState = TOUCH_IDLE;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            beginGesture(ev);
        } else if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_UNDECIDED
                && checkSwipeStart(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_UNDECIDED) {
                    checkSwipeStart(ev);
                }
                if (touchState == TOUCH_SWIPING) {
                    int offset = downOffset + (int) (downX - ev.getX());
                    touchRow.setOffset(Math.max(0, Math.min(offset, touchRow.getMenuWidth())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPING) {
                    touchState = TOUCH_IDLE;
                    // Settle to whichever end the row is nearer.
                    if (touchRow.getOffset() > touchRow.getMenuWidth() / 2) {
                        openRow(touchRow);
                    } else {
                        closeRow(touchRow);
                    }
                    return true;
                }
                touchState = TOUCH_IDLE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void beginGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_UNDECIDED;
        touchRow = null;
        int position = pointToPosition((int) downX, (int) downY);
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof MenuRow && ((MenuRow) child).getMenuWidth() > 0) {
                touchRow = (MenuRow) child;
            }
        }
    }

    /** Decides whether the gesture is a horizontal swipe of a row; returns true if it is. */
    private boolean checkSwipeStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
            touchState = TOUCH_OTHER;
            return false;
        }
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // Only a left swipe opens a closed row; a right swipe can only close an open one.
        if (touchRow == null || (dx > 0 && touchRow.getOffset() == 0)) {
            touchState = TOUCH_OTHER;
            return false;
        }
        touchState = TOUCH_SWIPING;
        downX = ev.getX();
        downOffset = touchRow.getOffset();
        if (openRow != null && openRow != touchRow) {
            closeRow(openRow);
        }
        // The list no longer handles this gesture as a tap, long press or scroll.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private boolean isOnOpenMenu(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        return x >= openRow.getRight() - openRow.getOffset() && x < openRow.getRight()
                && y >= openRow.getTop() && y < openRow.getBottom();
    }

    /**
     * The row jumps straight to open or shut by scrolling it, where the widget this imitates
     * animates the slide.
     */
    private void openRow(MenuRow row) {
        row.setOffset(row.getMenuWidth());
        openRow = row;
    }

    private void closeRow(MenuRow row) {
        row.setOffset(0);
        if (openRow == row) {
            openRow = null;
        }
    }

    /** Builds the row's menu for its view type. */
    private void bindMenu(MenuRow row) {
        SwipeMenu menu = null;
        if (menuCreator != null) {
            menu = new SwipeMenu(getContext());
            menu.setViewType(row.viewType);
            menuCreator.create(menu);
        }
        row.setMenu(menu, buildMenuView(row, menu));
    }

    private View buildMenuView(final MenuRow row, SwipeMenu menu) {
        if (menu == null || menu.getMenuItems().isEmpty()) {
            return null;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.getTitle());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            view.setTextColor(item.getTitleColor());
            view.setBackground(item.getBackground());
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemTapped(row, index);
                }
            });
            layout.addView(view, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    private void onMenuItemTapped(MenuRow row, int index) {
        int position = getPositionForView(row);
        if (position == INVALID_POSITION) {
            return;
        }
        position -= getHeaderViewsCount();
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(position, row.menu, index);
        if (!keepOpen) {
            closeRow(row);
        }
    }

    /** Wraps the caller's adapter so that each row also holds its swipe menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new MenuRow(getContext());
            } else {
                closeRow(row);
            }
            row.setContent(content);
            row.viewType = adapter.getItemViewType(position);
            bindMenu(row);
            return row;
        }

        // Observers go straight to the caller's adapter, so its notifyDataSetChanged refreshes the list.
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

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }
    }

    /**
     * A row: the caller's row view filling the width, with the menu laid out just past its right
     * edge. Scrolling the row horizontally by up to the menu's width slides the menu into view.
     */
    static class MenuRow extends ViewGroup {
        View content;
        View menuView;
        SwipeMenu menu;
        int viewType;

        MenuRow(Context context) {
            super(context);
        }

        void setContent(View newContent) {
            if (content == newContent) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = newContent;
            addView(newContent, 0);
        }

        void setMenu(SwipeMenu newMenu, View newMenuView) {
            if (menuView != null) {
                removeView(menuView);
            }
            menu = newMenu;
            menuView = newMenuView;
            if (newMenuView != null) {
                addView(newMenuView);
            }
            setOffset(0);
        }

        int getMenuWidth() {
            return menuView == null ? 0 : menuView.getMeasuredWidth();
        }

        int getOffset() {
            return getScrollX();
        }

        void setOffset(int offset) {
            scrollTo(offset, 0);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int contentWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? widthMeasureSpec
                    : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height);
            content.measure(contentWidthSpec, contentHeightSpec);
            int width = content.getMeasuredWidth();
            int height = content.getMeasuredHeight();
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            if (menuView != null) {
                menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
            }
        }
    }
}
