/*
 * Shows a popup of radio groups for the highlighter color and line width, and keeps both in step
 * with the page and with stored settings. Each check change calls back into the host, which must
 * implement INative2JSInterface, and writes the choice to WhiteBoardSetting. When the popup is
 * built, the stored width level and color name are read back and checked again, and this goes
 * through the same listeners. show anchors the popup to the view given to setParentView.
 */
package com.melderel.ev.whiteboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.melderel.ev.R;

public class NitePenSetting {

    /**
     * Index order matches the color restore chain in initDialog: yellow, green, lake, pink.
     */
    private final int[] mColorImageIds = new int[]{R.id.iv_nite_color_yellow, R.id.iv_nite_color_green,
            R.id.iv_nite_color_lake, R.id.iv_nite_color_pink,};

    /**
     * Index is the stored width level minus one, so levels 1 to 4 map to entries 0 to 3.
     */
    private final int[] mWidthImageIds = new int[]{R.id.iv_nite_line_width_1, R.id.iv_nite_line_width_2,
            R.id.iv_nite_line_width_3, R.id.iv_nite_line_width_4,};

    private Context mContext;

    private PopupWindow mDialog;

    private INative2JSInterface mJSInterface;

    private RadioGroup mColorGrp;

    private RadioGroup mLineWidthGrp;

    private View mRootView;

    private View mParentView;

    public NitePenSetting(Context context) {
        mContext = context;
        // Throws ClassCastException unless the context implements INative2JSInterface.
        mJSInterface = (INative2JSInterface) context;
        initDialog();
    }

    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootView = inflater.inflate(R.layout.nite_pen_property, null);
        mColorGrp = (RadioGroup) mRootView.findViewById(R.id.rg_nite_pen_color);
        mLineWidthGrp = (RadioGroup) mRootView.findViewById(R.id.rg_nite_pen_line_width);

        mDialog = new PopupWindow(mRootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mDialog.setBackgroundDrawable(new BitmapDrawable());
        mDialog.setOutsideTouchable(true);
        mDialog.setFocusable(true);
        // Outside touches dismiss the popup and are consumed; others pass through so the radio
        // buttons stay clickable.
        mDialog.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Listeners go on before the restore below, so checking the stored values in the initially
        // unchecked groups makes them push those values to the host and save them again; the
        // listener fields already exist because field initializers run before the constructor
        // body.
        setListener();

        // Restores the highlighter width level saved below (1 to 4).
        int widthLevel = WhiteBoardSetting.getInstance().getNitePenWidthLevel();
        // The level must be 1 to 4; any other value throws ArrayIndexOutOfBoundsException here.
        mLineWidthGrp.check(mWidthImageIds[widthLevel - 1]);

        // Names compare ignoring case; a name that is none of the four leaves the color group
        // unchecked and sends nothing to the host.
        String color = WhiteBoardSetting.getInstance().getNitePenColor();
        if (color.equalsIgnoreCase(PenColorMode.YELLOW.getName())) {
            mColorGrp.check(mColorImageIds[0]);
        } else if (color.equalsIgnoreCase(PenColorMode.GREEN.getName())) {
            mColorGrp.check(mColorImageIds[1]);
        } else if (color.equalsIgnoreCase(PenColorMode.LAKE.getName())) {
            mColorGrp.check(mColorImageIds[2]);
        } else if (color.equalsIgnoreCase(PenColorMode.PINK.getName())) {
            mColorGrp.check(mColorImageIds[3]);
        }
    }

    /**
     * Forwards the picked color and saves its name; refreshToolbarIcon runs after every change,
     * even for an id outside the four cases.
     */
    private RadioGroup.OnCheckedChangeListener colorCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.iv_nite_color_yellow:
                    mJSInterface.setLineColor(PenColorMode.YELLOW);
                    WhiteBoardSetting.getInstance().setNitePenColor(
                            PenColorMode.YELLOW.getName());
                    break;
                case R.id.iv_nite_color_green:
                    mJSInterface.setLineColor(PenColorMode.GREEN);
                    WhiteBoardSetting.getInstance().setNitePenColor(
                            PenColorMode.GREEN.getName());
                    break;
                case R.id.iv_nite_color_lake:
                    mJSInterface.setLineColor(PenColorMode.LAKE);
                    WhiteBoardSetting.getInstance().setNitePenColor(
                            PenColorMode.LAKE.getName());
                    break;
                case R.id.iv_nite_color_pink:
                    mJSInterface.setLineColor(PenColorMode.PINK);
                    WhiteBoardSetting.getInstance().setNitePenColor(
                            PenColorMode.PINK.getName());
                    break;
            }
            mJSInterface.refreshToolbarIcon();
        }
    };

    /**
     * Passes the level itself, 1 to 4, as the line width and saves the same number; unlike the
     * color listener, it does not refresh the toolbar icon.
     */
    private RadioGroup.OnCheckedChangeListener lineWidthCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.iv_nite_line_width_1:
                    mJSInterface.setLineWidth(1);
                    WhiteBoardSetting.getInstance().setNitePenWidthLevel(1);
                    break;
                case R.id.iv_nite_line_width_2:
                    mJSInterface.setLineWidth(2);
                    WhiteBoardSetting.getInstance().setNitePenWidthLevel(2);
                    break;
                case R.id.iv_nite_line_width_3:
                    mJSInterface.setLineWidth(3);
                    WhiteBoardSetting.getInstance().setNitePenWidthLevel(3);
                    break;
                case R.id.iv_nite_line_width_4:
                    mJSInterface.setLineWidth(4);
                    WhiteBoardSetting.getInstance().setNitePenWidthLevel(4);
                    break;
            }
        }
    };

    private void setListener() {
        mColorGrp.setOnCheckedChangeListener(colorCheckedListener);
        mLineWidthGrp.setOnCheckedChangeListener(lineWidthCheckedListener);
    }

    public void show() {
        if (mDialog == null) {
            initDialog();
        }

        if (!mDialog.isShowing()) {
            // Offsets of 170 dp and 40 dp place the popup left of and above mParentView.
            int offsetX = dpToPx(170);
            int offsetY = dpToPx(40);
            mDialog.showAsDropDown(mParentView, -offsetX, -offsetY);
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setParentView(View parentView) {
        this.mParentView = parentView;
    }

    /**
     * Converts with xdpi over 160; at xdpi 240, 40 dp gives 60 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources()
                .getDisplayMetrics();
        return Math.round(dp
                * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
