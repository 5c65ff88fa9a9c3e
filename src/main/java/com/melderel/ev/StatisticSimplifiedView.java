/*
 * Redraws the view every three seconds by posting message 1 to a handler that calls invalidate()
 * and then reposts itself. The constructor queues the first message, attaching queues one only if
 * none is pending, and detaching removes any pending one, so at most one loop runs at a time.
 */
package com.melderel.ev;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.melderel.ev.utils.ScreenUtil;

import org.apache.log4j.Logger;

/**
 * View that redraws itself every three seconds.
 */
public class StatisticSimplifiedView extends View {

    private static int TEXT_SIZE_DATALINE = ScreenUtil.dp_to_px(14);
    /**
     * Integer math multiplies first: with 42 px text the gap is 42*9/10 = 37 px.
     */
    private static int DATALINE_GAP = TEXT_SIZE_DATALINE * 9/10;

    private Logger log = Logger.getLogger(getClass());
    private MainHandler mMainHandler;

    public StatisticSimplifiedView(Context context) {
        super(context);
        initPaint(context);
    }

    public StatisticSimplifiedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    protected void initPaint(Context context) {

        // The no-argument Handler binds to the looper of the thread that builds the view, so
        // invalidate() runs there; the view has to be created on the UI thread.
        mMainHandler = new MainHandler();
        Message msg = Message.obtain();
        msg.what = 1;
        mMainHandler.sendMessageDelayed(msg, 3000);
    }

    private int col_6_width = ScreenUtil.dp_to_px(101);

    public class MainHandler extends Handler {
        public MainHandler() {
            super();
        }

        public MainHandler(Looper looper) {
            super(looper);
        }

        /**
         * Reposts itself every time it runs; the loop stops when the view is detached and starts
         * again when it is attached.
         */
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            msg = Message.obtain();
            msg.what = 1;
            sendMessageDelayed(msg, 3000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already queued message 1, so this check stops the first attach from
        // starting a second, parallel loop.
        if (!mMainHandler.hasMessages(1)) {
            mMainHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mMainHandler.removeMessages(1);
    }
}
