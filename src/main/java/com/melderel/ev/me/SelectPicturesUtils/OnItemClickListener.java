/*
 * Defines a callback that receives a clicked item's position and view.
 */
package com.melderel.ev.me.SelectPicturesUtils;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
