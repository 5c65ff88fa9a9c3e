/*
 * Receives calls from the whiteboard page's JavaScript and moves the work onto the main thread
 * through a Handler. The posted runnables invalidate the WebView or forward to the registered
 * IJs2NativeInterface listener. One instance is kept in a static field.
 */
package com.melderel.ev.whiteboard;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.log4j.Logger;

public class JS2NativeUtil {

    public static final String TAG = "JS2NativeUtil";

    private Logger log = Logger.getLogger(getClass());

    /**
     * Bound to the Looper of the thread that creates the instance; JavascriptInterface methods run
     * on a WebView worker thread, so anything touching views is posted here.
     */
    private Handler handler = new Handler();
    private Runnable mInvalidater = new Runnable() {

        @Override
        public void run() {
            mWebView.invalidate();
        }
    };

    private Runnable mShowBoardRunnable = new Runnable() {
        @Override
        public void run() {
            jsCallListener.showBoard("");
        }
    };

    private Runnable mHideBoardRunnable = new Runnable() {
        @Override
        public void run() {
            jsCallListener.hideBoard();
        }
    };

    private static JS2NativeUtil instance;

    private WebView mWebView;

    private IJs2NativeInterface jsCallListener;

    private JS2NativeUtil(WebView webView) {
        this.mWebView = webView;
    }

    /**
     * Only the first call's WebView is kept; later calls return that same instance and ignore
     * their argument.
     */
    public static JS2NativeUtil getInstance(WebView webView) {
        if (instance == null) {
            instance = new JS2NativeUtil(webView);
        }
        return instance;
    }

    @JavascriptInterface
    public void showBoard(String callback) {
        log.info("Receive msg from js: showBoard from " + callback);
    }

    @JavascriptInterface
    public void hideBoard() {
        log.info("Receive msg from js: hideBoard");
        // The listener is read when the runnable runs, so setJsCallListener must have been called
        // before then.
        handler.post(mHideBoardRunnable);
    }

    @JavascriptInterface
    public void invalidateWebView() {
        // Each call enqueues another invalidate 100 ms later.
        handler.postDelayed(mInvalidater, 100);
    }

    public IJs2NativeInterface getJsCallListener() {
        return jsCallListener;
    }

    public void setJsCallListener(IJs2NativeInterface jsCallListener) {
        this.jsCallListener = jsCallListener;
    }
}
