/*
 * Runs the in-call screen around AppService. onCreate copies the mic, camera and speaker state
 * into local flags and builds three VideoBox views. onResume hands their surfaces to AppService
 * and starts the statistics loop that feeds onChannelStatList, and onPause stops that loop. Each
 * button flips its flag, pushes the new value to AppService and relabels the buttons.
 * MicMuteChangeEvent keeps the mic flag in step with changes made elsewhere. ContentEvent switches
 * between the content video container and a WebView whiteboard, which talks to its page through
 * JS2NativeUtil and Native2JSUtil. Back and the minimise button hand the call to FloatingService
 * through SystemCache, and onResume and onDestroy take that window down again.
 */
package com.melderel.ev.call;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melderel.ev.App;
import androidx.appcompat.app.AppCompatActivity;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.event.ContentEvent;
import com.melderel.ev.event.MicMuteChangeEvent;
import com.melderel.ev.sdk.ChannelStatList;
import com.melderel.ev.sdk.ChannelStatistics;
import com.melderel.ev.sdk.Peer;
import com.melderel.ev.service.AppService;
import com.melderel.ev.whiteboard.BgSetting;
import com.melderel.ev.whiteboard.IJs2NativeInterface;
import com.melderel.ev.whiteboard.INative2JSInterface;
import com.melderel.ev.whiteboard.JS2NativeUtil;
import com.melderel.ev.whiteboard.Native2JSUtil;
import com.melderel.ev.whiteboard.NitePenSetting;
import com.melderel.ev.whiteboard.PenColorMode;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The in-call screen: local, remote and content video, the call controls, the statistics line,
 * the shared content or whiteboard, and minimising to the floating window. It closes when the call
 * ends (CallEvent IDLE).
 */
public class Conversation extends AppCompatActivity implements INative2JSInterface, IJs2NativeInterface {
    private Logger log = Logger.getLogger(Conversation.class);

    /**
     * Request codes handled in onActivityResult: a picture picked from the gallery goes on to
     * clipping, and the clipped result becomes the whiteboard background.
     */
    private static final int REQUEST_CODE_FROM_GALLERY = 100;
    private static final int REQUEST_CODE_CLIP_DONE = 101;

    private VideoBox localVideo;
    private VideoBox remoteVideo;
    private VideoBox contentVideo;
    private FrameLayout contentContainer;
    private WebView whiteBoard;
    private View whiteBoardToolbar;
    private TextView statisticsText;
    private Button micButton;
    private Button cameraButton;
    private Button speakerButton;
    private NitePenSetting nitePenSetting;
    private BgSetting bgSetting;
    /**
     * Set once the page URL has loaded, so showing the board again does not reload it; it stays
     * false while RuntimeData has no URL, so a later show tries again.
     */
    private boolean whiteBoardLoaded = false;

    private boolean micMuted = false;
    private boolean cameraOn = true;
    private boolean speakerOn = false;
    /**
     * Only 0 or 1, flipped by the switch-camera button.
     */
    private int cameraIndex = 0;

    /**
     * True only between a successful bindService and its unbind, so stopFloating never unbinds a
     * connection that is not bound.
     */
    private boolean floatingBound = false;
    private ServiceConnection floatingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The service is used only when the binder is FloatingService's own; once bound, it is
            // asked to create its floating view.
            if (binder instanceof FloatingService.FloatServiceBinder) {
                ((FloatingService.FloatServiceBinder) binder).getService().createFloatView();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        EventBus.getDefault().register(this);
        // elapsedRealtime is used, so the start time does not jump when the wall clock changes.
        SystemCache.getInstance().setStartTime(SystemClock.elapsedRealtime());

        AppService appService = App.getInstance().getAppService();
        // AppService reports whether the mic is enabled, and the flag stores the opposite, whether
        // it is muted.
        micMuted = !appService.micEnable();
        cameraOn = appService.canmerEnable();
        // The speaker state is read from App, where the speaker button also stores it, so it
        // carries over between screens.
        speakerOn = App.isSpeakerOn();

        remoteVideo = addVideoBox(R.id.remote_video_container, 1);
        contentVideo = addVideoBox(R.id.content_video_container, 2);
        // The local box is added last and set as a media overlay, so its surface is drawn above
        // the remote video.
        localVideo = addVideoBox(R.id.local_video_container, 0);
        localVideo.getSurfaceView().setZOrderMediaOverlay(true);
        contentContainer = (FrameLayout) findViewById(R.id.content_video_container);
        statisticsText = (TextView) findViewById(R.id.statistics_text);

        initButtons();
        initWhiteBoard();
        // Runs after initButtons, because it needs the button fields that initButtons fills.
        updateButtons();

        if (SystemCache.getInstance().isContentEnable()) {
            // Content that is already on when the screen opens is replayed through the same
            // handler as a live ContentEvent, with enable set to true.
            onContentEvent(new ContentEvent(SystemCache.getInstance().isShowContent(), true));
        }
    }

    private VideoBox addVideoBox(int containerId, int type) {
        VideoBox box = new VideoBox(this, type);
        ((ViewGroup) findViewById(containerId)).addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return box;
    }

    private void initButtons() {
        micButton = (Button) findViewById(R.id.btn_mic);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        speakerButton = (Button) findViewById(R.id.btn_speaker);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                micMuted = !micMuted;
                App.getInstance().getAppService().muteMic(micMuted);
                updateButtons();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraOn = !cameraOn;
                App.getInstance().getAppService().enableVideo(cameraOn);
                // The camera state is also cached as video mute in SystemCache.
                SystemCache.getInstance().setIsVideoMute(!cameraOn);
                updateButtons();
            }
        });
        findViewById(R.id.btn_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 - index swaps between the two cameras: 0 becomes 1 and 1 becomes 0.
                cameraIndex = 1 - cameraIndex;
                App.getInstance().getAppService().switchCamera(cameraIndex);
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerOn = !speakerOn;
                App.getInstance().getAppService().enableSpeaker(speakerOn);
                // Stored in App so the next onCreate starts from the same speaker state.
                App.setSpeakerOn(speakerOn);
                updateButtons();
            }
        });
        findViewById(R.id.btn_minimise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minimise();
            }
        });
        findViewById(R.id.btn_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("hang up");
                // The call is hung up before finish; the IDLE that follows finds this screen
                // already finishing.
                App.getInstance().getAppService().hangUp();
                finish();
            }
        });
    }

    /**
     * Each button names what a tap does.
     */
    private void updateButtons() {
        micButton.setText(micMuted ? R.string.call_mic_unmute : R.string.call_mic_mute);
        cameraButton.setText(cameraOn ? R.string.call_camera_off : R.string.call_camera_on);
        speakerButton.setText(speakerOn ? R.string.call_speaker_off : R.string.call_speaker_on);
    }

    private void initWhiteBoard() {
        whiteBoard = (WebView) findViewById(R.id.wv_whiteboard);
        whiteBoardToolbar = findViewById(R.id.whiteboard_toolbar);
        // JavaScript is enabled so the page can call back through the interface registered under
        // the name JS2NativeUtil.
        whiteBoard.getSettings().setJavaScriptEnabled(true);
        JS2NativeUtil js2Native = JS2NativeUtil.getInstance(whiteBoard);
        js2Native.setJsCallListener(this);
        whiteBoard.addJavascriptInterface(js2Native, "JS2NativeUtil");

        final View nitePenButton = findViewById(R.id.btn_nite_pen);
        nitePenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page switches to the highlighter before its settings popup opens; the popup
                // is created once and anchored to its button.
                Native2JSUtil.getInstance().setMode2NitePen(whiteBoard);
                if (nitePenSetting == null) {
                    nitePenSetting = new NitePenSetting(Conversation.this);
                    nitePenSetting.setParentView(nitePenButton);
                }
                nitePenSetting.show();
            }
        });
        final View bgButton = findViewById(R.id.btn_board_bg);
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgSetting == null) {
                    bgSetting = new BgSetting(Conversation.this, whiteBoard);
                    bgSetting.setParentView(bgButton);
                }
                bgSetting.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the floating window removes the window; the surfaces are then handed to
        // the SDK again on every resume.
        stopFloating();
        AppService appService = App.getInstance().getAppService();
        appService.setLocalViewToSdk(localVideo.getSurfaceView());
        appService.setRemoteViewToSdk(remoteVideo.getSurfaceView());
        appService.setContentViewToSdk(contentVideo.getSurfaceView());
        appService.startMediaStaticsLoop();
    }

    @Override
    protected void onPause() {
        // Statistics are collected only while the screen is visible.
        App.getInstance().getAppService().stopMediaStaticsLoop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // After the popups are dismissed, the SDK's views are cleared so it stops drawing into
        // surfaces that are going away; this step is skipped when App has no service.
        stopFloating();
        if (nitePenSetting != null) {
            nitePenSetting.dismiss();
        }
        if (bgSetting != null) {
            bgSetting.dismiss();
        }
        AppService appService = App.getInstance().getAppService();
        if (appService != null) {
            appService.setLocalViewToSdk(null);
            appService.setRemoteViewToSdk(null);
            appService.setContentViewToSdk(null);
        }
        App.setWhiteBoardFlag(false);
        whiteBoard.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back minimises instead of hanging up, so the call goes on in the floating window.
        minimise();
    }

    /**
     * Leaves the call running in the floating window: fills in what FloatingService reads from
     * SystemCache, starts and binds it so that it shows its window, and moves the app to the back.
     */
    private void minimise() {
        log.info("minimise");
        SystemCache cache = SystemCache.getInstance();
        // When no peer is cached but a number is, a Peer is built from that number, and from
        // whether the call is audio-only, so the floating window has a peer to show.
        if (cache.getPeer() == null && cache.getCallNumber() != null) {
            Peer peer = new Peer(2);
            peer.setNumber(cache.getCallNumber());
            peer.setVideoCall(!cache.isAudioOnly());
            cache.setPeer(peer);
        }
        Peer peer = cache.getPeer();
        // Video mode is on only when the call is not audio-only and the peer, if there is one, is
        // a video call. With audio-only false and no peer it is true; with a peer whose
        // isVideoCall is false it is false.
        cache.setUserVideoMode(!cache.isAudioOnly() && (peer == null || peer.isVideoCall()));

        App.getInstance().startFloatService();
        // BIND_AUTO_CREATE creates the service if it is not running and leads to
        // onServiceConnected. The result records whether stopFloating has to unbind.
        floatingBound = bindService(new Intent(this, FloatingService.class), floatingConnection, Context.BIND_AUTO_CREATE);
        // true moves the whole task to the back even when this activity is not its root.
        moveTaskToBack(true);
    }

    /**
     * Back from the floating window (or the call is over): the window goes with its service.
     */
    private void stopFloating() {
        if (floatingBound) {
            unbindService(floatingConnection);
            floatingBound = false;
        }
        // The service is stopped even when it was never bound, which is the case on every resume
        // that does not follow a minimise.
        App.getInstance().stopFloatService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateEvent(CallEvent callEvent) {
        // Only IDLE matters here, since the call is already connected.
        if (callEvent.getCallState() == CallState.IDLE) {
            log.info("call ended: " + callEvent.getEndReason());
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicMuteChangeEvent(MicMuteChangeEvent event) {
        // The muted state reported by the event replaces the local flag, so the button label
        // follows changes made outside this screen.
        micMuted = event.isMute();
        updateButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelStatList(ChannelStatList statList) {
        // Builds one line per media channel under a header line. A channel with pipe name A, codec
        // H264, 512 kbps, resolution 1280x720, 30 fps and 0.5 lost gives "A H264 512kbps 1280x720
        // 30fps lost 0.5%"; a channel with no resolution leaves out the resolution and fps.
        StringBuilder text = new StringBuilder();
        if (statList.signal_statistics != null) {
            text.append(statList.signal_statistics.call_type)
                    .append(statList.signal_statistics.encryption ? " encrypted" : "")
                    .append('\n');
        }
        if (statList.media_statistics != null) {
            for (ChannelStatistics channel : statList.media_statistics.getTotalList()) {
                text.append(channel.pipeName).append(' ').append(channel.codec).append(' ')
                        .append(channel.rtp_actualBitRate).append("kbps");
                if (channel.resolution != null) {
                    text.append(' ').append(channel.resolution).append(' ').append(channel.frameRate).append("fps");
                }
                text.append(" lost ").append(channel.packetLostRate).append("%\n");
            }
        }
        // trim removes the trailing newline after the last line.
        statisticsText.setText(text.toString().trim());
    }

    /**
     * Content is the shared screen shown in the content video; otherwise it is the whiteboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentEvent(ContentEvent event) {
        log.info("content: " + event.isShowContent() + ", enabled: " + event.isEnable());
        // For shared content, the enable flag shows or hides the content video; otherwise it shows
        // or hides the whiteboard.
        if (event.isShowContent()) {
            contentContainer.setVisibility(event.isEnable() ? View.VISIBLE : View.GONE);
        } else {
            showWhiteBoard(event.isEnable());
        }
    }

    private void showWhiteBoard(boolean show) {
        // The App flag is updated together with the views, so it always matches whether the board
        // is visible.
        App.setWhiteBoardFlag(show);
        whiteBoard.setVisibility(show ? View.VISIBLE : View.GONE);
        whiteBoardToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        // The page loads only the first time the board is shown with a non-empty URL.
        if (show && !whiteBoardLoaded) {
            String url = RuntimeData.getWhiteBoardUrl();
            if (!TextUtils.isEmpty(url)) {
                whiteBoard.loadUrl(url);
                whiteBoardLoaded = true;
            }
        }
        // Hiding the board also closes its popups so they do not stay over the hidden board.
        if (!show) {
            if (nitePenSetting != null) {
                nitePenSetting.dismiss();
            }
            if (bgSetting != null) {
                bgSetting.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without a Uri are ignored.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_FROM_GALLERY) {
            BgSetting.clipPhoto(data.getData());
        } else if (requestCode == REQUEST_CODE_CLIP_DONE) {
            try {
                // A failure to save the background is only logged.
                BgSetting.saveBackground(data, whiteBoard);
            } catch (IOException e) {
                log.error("whiteboard background", e);
            }
        }
    }

    // INative2JSInterface: the highlighter popup's choices go to the page

    @Override
    public void setLineWidth(int lineWidth) {
        // The popup's choices are passed straight to the page in the WebView.
        Native2JSUtil.getInstance().changeLineWidth(whiteBoard, lineWidth);
    }

    @Override
    public void setLineColor(PenColorMode penColor) {
        Native2JSUtil.getInstance().changePencilColor(whiteBoard, penColor);
    }

    @Override
    public void refreshToolbarIcon() {
        // the toolbar buttons carry text only
    }

    // IJs2NativeInterface: the page's calls

    @Override
    public void invalidateWebView() {
        whiteBoard.invalidate();
    }

    @Override
    public void showBoard(String callback) {
        // A show or hide request from the page goes through showWhiteBoard, so the App flag,
        // toolbar and popups change along with it.
        showWhiteBoard(true);
    }

    @Override
    public void hideBoard() {
        showWhiteBoard(false);
    }
}
