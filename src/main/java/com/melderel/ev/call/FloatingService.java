/*
 * Keeps a small floating overlay for an ongoing call, shown above other apps, and a bound client
 * drives it through FloatServiceBinder. On creation the service goes foreground (Android O and
 * later), checks overlay permission and, if allowed, inflates the overlay and adds it hidden to
 * the WindowManager. createFloatView then shows it either as the remote video surface or as an
 * audio view with a running call timer, and wires up dragging and tap-to-open. stopFloatWindow
 * only hides the overlay again; onDestroy removes it. The flags hasWindow, isLoadComplete and
 * isAddWindowManager carry state between these calls.
 */
package com.melderel.ev.call;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melderel.ev.App;
import com.melderel.ev.R;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.utils.ResourceUtils;
import com.melderel.ev.utils.Utils;

import ev.common.EVCommon;
import ev.common.EVFactory;

import org.apache.log4j.Logger;

public class FloatingService extends Service {

    private Logger LOG = Logger.getLogger(FloatingService.class);
    private RelativeLayout mFloatLayout;
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    private LayoutInflater inflater;
    private ImageView timericon;
    /**
     * Cleared on each ACTION_DOWN and set once a move passes touchSlop; the click listener reads
     * it to ignore the tap that ends a drag.
     */
    private boolean isMoved = false;
    private int touchSlop;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, -1 until the first touch.
     */
    private int downX = -1;
    private int downY = -1;
    /**
     * Half the overlay's measured size, set in createFloatView and subtracted from the finger
     * position so the finger stays at the overlay's centre: measured 200x120 gives 100 and 60, so
     * a finger at 500,300 puts the window at 400,240.
     */
    private int width = -1;
    private int height = -1;
    private boolean isLoadComplete = false;
    /**
     * Set only after initWindow returns without throwing; while false, createFloatView shows a
     * toast and does nothing else.
     */
    private boolean hasWindow = false;
    private Chronometer chronometer;
    private FloatServiceBinder mBinder = new FloatServiceBinder();
    /**
     * Used both as the foreground notification id and as the PendingIntent request code.
     */
    private static final int FLOAT_NOTIFICATION_ID = 111;
    private SurfaceView surfaceView;
    private RelativeLayout video_surface_view;
    private RelativeLayout audio_image_view;
    private RelativeLayout.LayoutParams fullScreenLayoutPara;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.info("MeetingWindowService onCreate");
        // Notification.Builder(context, channelId) exists only from Android O, so older versions
        // run without a foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification();
        }
        startFloatWindow();
    }

    public void startFloatWindow() {

        try {
            // Below Android M the overlay permission is granted at install, so only M and later
            // ask Settings.canDrawOverlays.
            boolean show = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    Settings.canDrawOverlays(App.getInstance().getContext());
            LOG.info("startFloatWindow :" + show);
            if (show) {
                LOG.info("onStart  to show float window");
                initWindow();
                hasWindow = true;
            } else {
                LOG.info("onStop will not show float window");
                isLoadComplete = true;
                hasWindow = false;
            }

        } catch (Exception e) {
            // An exception from initWindow lands here and leaves hasWindow false, so later
            // createFloatView calls only show the permission toast.
            LOG.error("MeetingWindowService onCreate", e);
        }
    }

    private void initWindow() {
        LOG.info("initWindow()");
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is required for overlays on Android O and later;
            // TYPE_SYSTEM_ALERT serves older versions.
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to whatever window lies behind the overlay.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = 0;
        wmParams.y = 0;
        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Distance in pixels a finger must travel before the touch listener treats it as a drag.
        touchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop();
        fullScreenLayoutPara = new RelativeLayout.LayoutParams(ResourceUtils.screenWidth, ResourceUtils.screenHeight);
        fullScreenLayoutPara.addRule(RelativeLayout.CENTER_IN_PARENT);
        inflater = LayoutInflater.from(getApplication());
        mFloatLayout = (RelativeLayout) inflater.inflate(R.layout.floating_service, null);
        chronometer = mFloatLayout.findViewById(R.id.timer_chronometer);
        timericon = mFloatLayout.findViewById(R.id.timer_icon);
        video_surface_view = mFloatLayout.findViewById(R.id.video_surface_view);
        audio_image_view = mFloatLayout.findViewById(R.id.audio_image_view);
        LOG.info("onCreate  to show float window");
        // The view is attached once here and stays attached; later calls only change its
        // visibility until onDestroy removes it.
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatLayout.setVisibility(View.GONE);
    }

    /**
     * Set when createFloatView has shown the overlay and cleared by stopFloatWindow, which only
     * hides while it is set.
     */
    private boolean isAddWindowManager = false;

    public void createFloatView() {
        // Without the overlay there is nothing to show, so the user gets a toast naming the app
        // and the call returns with no state changed.
        if (!hasWindow) {
            Utils.showToast(App.getInstance().getContext(), getString(R.string.need_float_window_permission,
                    getString(R.string.app_name)));
            return;
        }
        LOG.info("createFloatView()");
        // A new remote surface is created on every call, and in video mode it takes the place of
        // the last one at index 0 of video_surface_view.
        if (surfaceView != null) {
            video_surface_view.removeView(surfaceView);
        }
        surfaceView = EVFactory.createWindow(this, EVCommon.WindowType.RemoteVideoWindow);
        mFloatLayout.setVisibility(View.VISIBLE);
        LOG.info("isUserVideoMode : " + SystemCache.getInstance().isUserVideoMode());
        // The cached call mode picks the layout: video hides the timer and audio views, audio
        // hides the video container.
        if (SystemCache.getInstance().isUserVideoMode()) {
            chronometer.setVisibility(View.GONE);
            timericon.setVisibility(View.GONE);
            audio_image_view.setVisibility(View.GONE);
            video_surface_view.setVisibility(View.VISIBLE);
            // The surface reaches the SDK only in surfaceChanged, which runs once its size is
            // known and again on every size change.
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    LOG.info("mRemoteView surface created");
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    LOG.info("mRemoteView surface Changed");
                    App.getInstance().getAppService().setRemoteViewToSdk(surfaceView);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    LOG.info("mRemoteView surface destroyed (outer)");
                }
            });
            video_surface_view.addView(surfaceView, 0);
        } else {
            chronometer.setVisibility(View.VISIBLE);
            timericon.setVisibility(View.VISIBLE);
            video_surface_view.setVisibility(View.GONE);
            audio_image_view.setVisibility(View.VISIBLE);
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Elapsed milliseconds are split into h:m:s; 3,725,000 ms gives h=1,
                    // m=125,000/60,000=2, s=5,000/1000=5, shown as "01:02:05". Hours are not
                    // wrapped, so past 99 the field just grows.
                    long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                    long h = time / (60 * 60 * 1000);
                    long m = time % (60 * 60 * 1000) / (60 * 1000);
                    long s = time % (60 * 1000) / 1000;
                    String t = String.format("%02d:%02d:%02d", h, m, s);
                    chronometer.setText(t);
                    chronometer.setTextColor(Color.parseColor("#2bbb6a"));
                }
            });
            // The timer starts only when a peer exists; its base comes from SystemCache and must
            // be in the SystemClock.elapsedRealtime time base, since each tick subtracts it from
            // that clock.
            if (!SystemCache.getInstance().isUserVideoMode() && SystemCache.getInstance().getPeer() != null) {
                chronometer.setBase(SystemCache.getInstance().getStartTime());
                LOG.info("Meeting Start Time =  " + SystemCache.getInstance().getStartTime());
                chronometer.start();
            }
        }
        isAddWindowManager = true;
        // Measuring with UNSPECIFIED gives the layout's natural size for the current mode, so the
        // drag offsets match what is shown now.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        width = mFloatLayout.getMeasuredWidth() / 2;
        height = mFloatLayout.getMeasuredHeight() / 2;

        isLoadComplete = true;
        // Listeners are set again on every call, each replacing the one before.
        onSetOnClick();
    }


    private void onSetOnClick() {
        mFloatLayout.setOnTouchListener(touchListener);
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMoved) {
                    return;
                }
                Intent intent = new Intent(FloatingService.this, Conversation.class);
                // NEW_TASK is needed to start an activity from a service context; REORDER_TO_FRONT
                // brings an existing Conversation forward rather than stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isMoved = false;
                downX = rawX;
                downY = rawY;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Once a drag has begun, every further move follows the finger without the slop
                // check. With touchSlop 16 and a down at 100,100, a move to 110,105 does nothing,
                // but 120,100 starts the drag.
                if (isMoved || Math.abs(rawX - downX) > touchSlop || Math.abs(rawY - downY) > touchSlop) {
                    if (!isMoved) {
                        isMoved = true;
                    }
                    wmParams.x = rawX - width;
                    wmParams.y = rawY - height;
                    mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                }
            }
            // Returning false lets the view's own handling run, so onClick still fires on release;
            // isMoved is what keeps a drag from opening the activity.
            return false;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is returned only once the overlay is ready; otherwise the default result
        // from Service applies.
        if (isLoadComplete && hasWindow) {
            return START_STICKY;
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    private void sendNotification() {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.push);
        Intent mIntent = new Intent(this, Conversation.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        final String channelId = "floatNotification";
        Notification notification = new Notification.Builder(this, channelId)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.push)
                .setContentTitle(App.getInstance().getString(R.string.meeting_progress))
                .setContentText(App.getInstance().getString(R.string.meeting_click))
                .setContentIntent(PendingIntent.getActivity(this, FLOAT_NOTIFICATION_ID, mIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        notification.priority = Notification.PRIORITY_HIGH;
        startForeground(FLOAT_NOTIFICATION_ID, notification);
    }

    public void stopFloatWindow() {
        // Only hides the overlay; it stays attached, so createFloatView can show it again.
        if (mWindowManager != null && mFloatLayout != null && isAddWindowManager) {
            isAddWindowManager = false;
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLoadComplete = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // stopForeground(true) also removes the notification posted in sendNotification.
            stopForeground(true);
        }
        if (mWindowManager != null) {
            // initWindow added the view whether or not it was shown since.
            if (mFloatLayout != null) {
                mFloatLayout.setVisibility(View.GONE);
                // removeViewImmediate detaches the overlay synchronously, before the service
                // finishes being destroyed.
                mWindowManager.removeViewImmediate(mFloatLayout);
            }
        }

    }

    /**
     * Hands bound clients the service instance so they can call createFloatView and
     * stopFloatWindow on it directly.
     */
    public class FloatServiceBinder extends Binder {
        public FloatingService getService() {
            return FloatingService.this;
        }
    }
}
