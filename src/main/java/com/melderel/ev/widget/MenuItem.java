package com.melderel.ev.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melderel.ev.utils.ScreenUtil;

/**
 * One row of a PopupMenuBottom: its text in the given colour.
 */
public class MenuItem extends TextView {

    /**
     * @param id the row's view id (callers pass 0)
     */
    public MenuItem(Context context, String text, int textColor, int id) {
        super(context);
        setId(id);
        setText(text);
        setTextColor(textColor);
        // A size in sp follows the user's font scale; the 52 dp minimum keeps short rows tall
        // enough to tap.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        setGravity(Gravity.CENTER);
        setMinHeight(ScreenUtil.dp_to_px(52));
    }
}
