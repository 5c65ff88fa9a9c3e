package com.melderel.ev.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.R;
import com.melderel.ev.utils.ScreenUtil;

import org.apache.log4j.Logger;

/**
 * Pull-to-refresh container. It holds one list (the child given in the layout) under a header
 * that is hidden above it. Pulling the list down while it is scrolled to its top shows the header;
 * releasing it once the header is fully shown starts a refresh, which calls the listener's
 * onRefresh(). The owner calls finishRefreshing() when its data has arrived.
 */
public class RefreshableView extends LinearLayout {

    /**
     * IDLE becomes PULLING on a downward drag with the list at its top. PULLING becomes REFRESHING
     * on a full release, or IDLE again. REFRESHING returns to IDLE only through
     * finishRefreshing().
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PULLING = 1;
    private static final int STATUS_REFRESHING = 2;

    public interface PullToRefreshListener {
        void onRefresh();
    }

    private Logger log = Logger.getLogger(getClass());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView header;
    private int headerHeight;
    private int touchSlop;
    private float downY;
    private int status = STATUS_IDLE;
    private PullToRefreshListener listener;
    private int refreshId;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = ScreenUtil.dp_to_px(48);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.pull_to_refresh);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A negative top margin of its own height puts the header just above the view's top edge,
        // out of sight.
        params.topMargin = -headerHeight;
        // The header is added before the layout's own children, so it is always child 0.
        addView(header, 0, params);
    }

    /**
     * @param id which list this is (a Refreshable index); it only tells the lists apart in the log
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
        this.refreshId = id;
    }

    /**
     * Starts a refresh as if the user had pulled: the header shows "refreshing" and onRefresh() is
     * called. It may be called from any thread; the work is done on the main thread. It calls
     * onRefresh() even while a refresh is shown, since a listener may return without finishing.
     */
    public void refresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        });
    }

    /**
     * Ends a refresh and hides the header. It may be called from any thread, and when no refresh
     * is running.
     */
    public void finishRefreshing() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                status = STATUS_IDLE;
                setHeaderOffset(0);
                header.setText(R.string.pull_to_refresh);
            }
        });
    }

    private void runOnMain(Runnable r) {
        // On the main thread the change is made at once, so state read right after is current;
        // other threads post it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void startRefreshing() {
        status = STATUS_REFRESHING;
        setHeaderOffset(headerHeight);
        header.setText(R.string.refreshing);
        log.info("onRefresh " + refreshId);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * @param offset how much of the header is shown, 0 to headerHeight
     */
    private void setHeaderOffset(int offset) {
        // topMargin = offset - headerHeight: with a 96 px header, offset 40 gives -56 (40 px
        // shown), and offset 96 gives 0 (all shown).
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = offset - headerHeight;
        header.setLayoutParams(params);
    }

    /**
     * True when the list under the header is not at its top, so a downward drag scrolls it.
     */
    private boolean canContentScrollUp() {
        // With only the header there is no list, which counts as being at its top.
        if (getChildCount() < 2) {
            return false;
        }
        View content = getChildAt(1);
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // An empty list counts as at its top. Otherwise it is at the top only when item 0 is
            // first and its top is not above the list's padding.
            return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
                    || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only from IDLE, so none begins while refreshing. Returning true
                // takes the rest of the gesture from the list and sends it to onTouchEvent().
                if (status == STATUS_IDLE && ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    status = STATUS_PULLING;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming DOWN keeps the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (status == STATUS_IDLE && ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    status = STATUS_PULLING;
                }
                if (status == STATUS_PULLING) {
                    // The header follows the finger at half its speed, down to its own height.
                    int offset = (int) Math.max(0, Math.min(headerHeight, (ev.getY() - downY) / 2));
                    setHeaderOffset(offset);
                    header.setText(offset >= headerHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (status == STATUS_PULLING) {
                    // Only a release with the header fully shown refreshes; a cancel just hides it.
                    if (ev.getAction() == MotionEvent.ACTION_UP && (ev.getY() - downY) / 2 >= headerHeight) {
                        startRefreshing();
                    } else {
                        status = STATUS_IDLE;
                        setHeaderOffset(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
