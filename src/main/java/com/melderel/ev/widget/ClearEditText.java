package com.melderel.ev.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melderel.ev.login.EditTextWithDel;

/**
 * An EditText with a clear button at its right end, as used by the join and login forms: the
 * button shows while the field has focus and text, and a tap on it empties the field.
 */
public class ClearEditText extends EditTextWithDel {

    /**
     * Only the constructor used when inflating from layout XML is offered.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
