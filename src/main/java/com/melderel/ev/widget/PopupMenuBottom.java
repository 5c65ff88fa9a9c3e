package com.melderel.ev.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melderel.ev.R;
import com.melderel.ev.utils.ScreenUtil;

/**
 * A menu that rises from the bottom of the screen: an optional hint, the added items, and a
 * cancel row. Tapping an item closes the menu and tells the listener; tapping cancel or the
 * dimmed area above the menu just closes it.
 */
public class PopupMenuBottom extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(MenuItem item, int position);
    }

    private final LinearLayout items;
    private final TextView hint;
    private int itemCount = 0;
    private OnItemOnClickListener listener;

    public PopupMenuBottom(Context context) {
        super(context);
        FrameLayout shade = new FrameLayout(context);
        // ARGB black at alpha 0x66, about 40%, dimming the screen around the sheet.
        shade.setBackgroundColor(Color.parseColor("#66000000"));
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Taps on the sheet itself must not reach the shade.
        sheet.setClickable(true);

        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.parseColor("#888888"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setBackgroundColor(Color.WHITE);
        int pad = ScreenUtil.dp_to_px(14);
        hint.setPadding(pad, pad, pad, pad);
        hint.setVisibility(View.GONE);
        sheet.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        sheet.addView(items, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        MenuItem cancel = new MenuItem(context, context.getString(R.string.popup_menu_cancel),
                Color.parseColor("#313131"), 0);
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = ScreenUtil.dp_to_px(8);
        sheet.addView(cancel, cancelParams);

        // The sheet hugs the bottom at its own height; everything above it is shade.
        shade.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setContentView(shade);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window fills the screen, so the shade covers the whole app and takes every tap
        // outside the sheet.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent, so the shade's dim is the only colour around the sheet.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes key events and Back closes it rather than reaching the
        // screen behind.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * A line above the items, such as the question the menu answers.
     */
    public void setHint(String text) {
        hint.setText(text);
        // Once shown, the hint stays; nothing here hides it again.
        hint.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a row below the earlier ones; its position is the number of rows added before it.
     */
    public void addItem(final MenuItem item) {
        // Positions count from 0 in the order items were added; the hint and cancel rows are not
        // counted, and nothing removes a row.
        final int position = itemCount++;
        item.setBackgroundColor(Color.WHITE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so whatever the listener opens appears with
                // this menu already gone.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A thin gap between rows shows the sheet's grey as a divider.
        params.topMargin = 1;
        items.addView(item, params);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the menu at the bottom of the window that holds anchor.
     */
    public void show(View anchor) {
        // The anchor only picks the window; the menu always fills that window from its bottom
        // edge.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
