/*
 * Shows the signed-in user's conferences in one of two modes, chosen from RuntimeData's app server
 * type. When the type is "CCM", a WebView loads the server's conferences page and exposes a
 * JavaScript bridge that forwards page events to the host activity. Otherwise a native swipe list
 * is filled from a local database. In native mode, a pull on RefreshableView (user-made, or
 * triggered by refresh()) calls refreshMeetings, which fetches meetings from ApiClient and writes
 * them to the database on an AsyncTask. displayDbMeetings then reads the live rows back, sorts
 * them and rebuilds the adapter on the UI thread, and scheduleDelayedRefresh queues the next
 * refresh 60 seconds later while the app is in the foreground. Activity results and the swipe
 * actions (delete, terminate) feed back into the same refresh path.
 */
package com.melderel.ev.conf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melderel.ev.App;
import com.melderel.ev.HexMeet;
import com.melderel.ev.PermissionWrapper;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestEndpoint;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.conf.ConferenceStatus.Status;
import com.melderel.ev.db.Convertor;
import com.melderel.ev.db.DaoSession;
import com.melderel.ev.db.MeetingContact_;
import com.melderel.ev.db.MeetingContact_Dao;
import com.melderel.ev.db.MeetingEndpoint_;
import com.melderel.ev.db.MeetingEndpoint_Dao;
import com.melderel.ev.db.MeetingUser_;
import com.melderel.ev.db.MeetingUser_Dao;
import com.melderel.ev.db.RestContact_;
import com.melderel.ev.db.RestEndpoint_;
import com.melderel.ev.db.RestMeeting_;
import com.melderel.ev.db.RestUser_;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.type.DatabaseHelper;
import com.melderel.ev.type.Refreshable;
import com.melderel.ev.utils.CalendarUtil;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;
import com.melderel.ev.widget.MenuItem;
import com.melderel.ev.widget.PopupMenuBottom;
import com.melderel.ev.widget.PopupMenuBottom.OnItemOnClickListener;
import com.melderel.ev.widget.RefreshableView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.widget.SwipeMenu;
import com.widget.SwipeMenuCreator;
import com.widget.SwipeMenuItem;
import com.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConferenceListFrag extends Fragment{
    Logger log = Logger.getLogger(getClass());
    private View root;
    private ConferenceAdapter conferenceAdapter;
    private TextView networkStatus;
    /**
     * Backing list shared with ConferenceAdapter; row clicks and swipe actions index it by
     * position, so it is only cleared and refilled together with notifyDataSetChanged on the UI
     * thread in displayDbMeetings.
     */
    private final ArrayList<RestMeeting> adapterConferences = new ArrayList();
    /**
     * Set only by destroy(); once true, the pull-to-refresh listener ignores every further refresh
     * request.
     */
    boolean isThisFragmentDestroied = false;
    /**
     * Passed to ApiClient.getMeetings. refresh() sets it to false just before triggering the view,
     * and refreshMeetings sets it back to true right after queuing the request, so only
     * programmatic refreshes pass false.
     */
    boolean isRefreshManually = true;
    /**
     * Host activity captured in onCreateView; used to start activities, open the database session
     * and post work to the UI thread.
     */
    Activity context;
    private View no_conference;
    private View conference_list;
    private TextView my_room_id;
    private SwipeMenuListView conference_listview;
    private LinearLayout add_conference;
    private LinearLayout my_room;
    private LinearLayout add_conference_ex;
    private LinearLayout my_room_ex;
    /**
     * Rebuilt for every swipe action, each time with a single item at position 0.
     */
    private PopupMenuBottom popuMenu;
    private WebView webView;
    private RelativeLayout conference_metting_web;
    private RelativeLayout conference_metting;
    private View progressLayout;
    private CircleProgressBar progressBar;
    /**
     * Host activity cast in onAttach only in CCM mode and cleared in onDetach; bridge methods
     * check it for null because they can run after detach.
     */
    private HexMeet hexMeet;

    /**
     * Seconds between the end of one fetch (successful or failed) and the next automatic refresh.
     */
    private static final int REFRESH_DELAY_IN_SECOND = 60;
    /**
     * Single-thread scheduler, so the refresh Runnable runs on its worker thread, not the UI
     * thread; after destroy() shuts it down, schedule throws RejectedExecutionException, which
     * scheduleDelayedRefresh catches.
     */
    private ScheduledExecutorService serviceRefresh = Executors.newSingleThreadScheduledExecutor();
    /**
     * Static, so one pending auto-refresh is shared by all instances of this class; it is
     * cancelled before a new one is scheduled and whenever the fragment is hidden.
     */
    private static ScheduledFuture<?> refreshTask;
    /**
     * Assigned only in initView, so it stays null in CCM mode; refresh() checks for this.
     */
    RefreshableView refreshable_view;
    private boolean isWebLoadComplete = false;
    /**
     * Global name under which the page's JavaScript sees ConferenceJavaScriptInterface, for
     * example as callbackObj.joinConf(...).
     */
    public static final String SCRIPT_INTERFACE_NAME = "callbackObj";

    /**
     * The request codes sent with startActivityForResult are these ordinals: to_edit_meeting is 0,
     * schedule_meeting 1, enter_ongoing_meeting 2. Reordering the constants changes the codes.
     */
    public enum RequestCode {
        to_edit_meeting,
        schedule_meeting,
        enter_ongoing_meeting;

        /**
         * Maps a request code back to its constant; any value outside 0..2, such as 9 or -1,
         * yields null.
         */
        public static RequestCode fromOrdinal(int ordinal) {
            if (ordinal < 0 || ordinal >= RequestCode.values().length)
                return null;
            return RequestCode.values()[ordinal];
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case Activity.RESULT_OK:
                // a code of no RequestCode, such as the scheduler's 9, refreshes nothing
                if (RequestCode.fromOrdinal(requestCode) == null) {
                    break;
                }
                // All three constants trigger a refresh; the RESULT_OK case then falls into
                // default, which only breaks.
                switch (RequestCode.fromOrdinal(requestCode)) {
                    case to_edit_meeting:
                    case schedule_meeting:
                    case enter_ongoing_meeting:
                        refreshable_view.refresh();
                        break;
                    default:
                }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.conference_list, container, false);
        context = getActivity();
        conference_metting = root.findViewById(R.id.conference_metting);
        conference_metting_web = root.findViewById(R.id.conference_metting_web);
        webView = root.findViewById(R.id.conference_web);
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {
            conference_metting.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            conference_metting_web.setVisibility(View.VISIBLE);
            initWeb();
        } else {
            conference_metting.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            conference_metting_web.setVisibility(View.GONE);
            initView();
        }
        return root;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb() {
        progressLayout = root.getRootView().findViewById(R.id.progress_layout);
        progressBar = root.getRootView().findViewById(R.id.progressBar);

        webView.setHorizontalScrollBarEnabled(false);
        // Remote WebView debugging is a process-wide static switch; it is on only when the
        // application's FLAG_DEBUGGABLE bit is set.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        // The WebView application cache is kept in this app's private cache directory.
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                log.info("ConferenceListFrag :" + s);
                if (isServerUrl(s)) {
                    webView.loadUrl(s);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                        // If no installed app handles the URL, the exception is logged and the
                        // link is dropped, leaving the current page unchanged.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        log.error("no activity to open url: " + s, e);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                isWebLoadComplete = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressLayout.setVisibility(View.GONE);
                isWebLoadComplete = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                log.error("WEB_VIEW_ERROR : " + description + "[" + errorCode + "] url: " + failingUrl);
                // Any load error hides the WebView; the next load shows it again.
                webView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                handler.cancel(); // Reject pages with invalid SSL certificates
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                log.warn("webView onJsAlert [" + url + "] : <" + message + ">");
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                log.info("newProgress : " + newProgress);
                if (newProgress == 100) {
                    progressLayout.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }

        });
        // Android calls @JavascriptInterface methods on a WebView background thread, not the main
        // thread.
        webView.addJavascriptInterface(new ConferenceJavaScriptInterface(), SCRIPT_INTERFACE_NAME);
    }

    /**
     * Scheme and host are compared case-insensitively and the port exactly. Uri.getPort() returns
     * -1 when no port is written, so an explicit default port (443) does not match an omitted one
     * (-1). A null URL counts as not the server.
     */
    private boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(LoginSetting.getInstance().getServerFullWebURL());
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(server.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(server.getHost())
                && target.getPort() == server.getPort();
    }

    /**
     * The plain and "_ex" variants of the add and my-room buttons start the same actions;
     * displayDbMeetings toggles add_conference_ex depending on whether the list is empty. The
     * room-id label is filled only when a VMR is known.
     */
    private void initView() {
        networkStatus = (TextView) root.findViewById(R.id.network_status);
        no_conference = root.findViewById(R.id.no_conference);
        conference_list = root.findViewById(R.id.conference_list);
        refreshable_view = (RefreshableView) root.findViewById(R.id.refreshable_view);
        conference_listview = (SwipeMenuListView) root.findViewById(R.id.conference_listview);
        conferenceAdapter = new ConferenceAdapter(context, R.layout.conference_item, adapterConferences);
        conference_listview.setAdapter(conferenceAdapter);
        my_room_id = (TextView) root.findViewById(R.id.my_room_id);
        if (RuntimeData.getVmr() != null) {
            log.info("RuntimeData.getVmr() :" + RuntimeData.getVmr());
            my_room_id.setText(getString(R.string.my_room_id) + RuntimeData.getVmr());
        }
        add_conference = (LinearLayout) root.findViewById(R.id.add_conference);
        add_conference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConferenceScheduler.class);
                context.startActivityForResult(intent, 9);
            }
        });

        add_conference_ex = (LinearLayout) root.findViewById(R.id.add_conference_ex);
        add_conference_ex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConferenceScheduler.class);
                context.startActivityForResult(intent, 9);
            }
        });

        my_room = (LinearLayout) root.findViewById(R.id.my_room);
        my_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMeetingRoom.actionStart(context);
            }
        });
        my_room_ex = (LinearLayout) root.findViewById(R.id.my_room_ex);
        my_room_ex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMeetingRoom.actionStart(context);
            }
        });
        // Must run after the list view and adapter above exist, because it attaches listeners to
        // conference_listview.
        initConfList();
    }

    /**
     * Wires the swipe menu, the swipe action handler, row-click routing and the pull-to-refresh
     * listener, then shows the cached database meetings at once, before any network fetch returns.
     */
    private void initConfList() {
        // Create the swipe menu for each conference row
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                String delete = getString(R.string.delete);
                String end = getString(R.string.end);
                SwipeMenuItem deleteItem = new SwipeMenuItem(context.getApplicationContext());
                // Width is converted from 70 dp to pixels for the current screen density.
                deleteItem.setWidth(ScreenUtil.dp_to_px(70));
                deleteItem.setTitleSize(18);

                int viewType = menu.getViewType();
                switch (viewType) {
                    case ConferenceAdapter.TYPE_DELETE:
                        // set item title
                        deleteItem.setTitle(delete);
                        // set item title color
                        deleteItem.setTitleColor(Color.parseColor("#EEEEEE"));
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF5, 0x70, 0x70)));
                        break;
                    case ConferenceAdapter.TYPE_END:
                        // set item title
                        deleteItem.setTitle(end);
                        // set item title color
                        deleteItem.setTitleColor(Color.parseColor("#EEEEEE"));
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF5, 0x70, 0x70)));
                        break;
                    case ConferenceAdapter.TYPE_DELETE_GREY:
                        // set item title
                        deleteItem.setTitle(delete);
                        // set item title color
                        deleteItem.setTitleColor(Color.parseColor("#919191"));
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEE, 0xEE,
                                0xEE)));
                        break;
                    case ConferenceAdapter.TYPE_END_GREY:
                        // set item title
                        deleteItem.setTitle(end);
                        // set item title color
                        deleteItem.setTitleColor(Color.parseColor("#919191"));
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEE, 0xEE,
                                0xEE)));
                        break;
                }

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        conference_listview.setMenuCreator(creator);

        conference_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener () {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                int viewType = menu.getViewType();
                if (viewType >= ConferenceAdapter.TYPE_DELETE_GREY) {
                    return false;
                } else if (index == 0) {
                    final RestMeeting meeting = adapterConferences.get(position);
                    // Only APPROVED meetings offer deletion and only ONGOING ones offer
                    // termination; a swipe action on any other status does nothing.
                    Status status = ConferenceStatus.getStatus(meeting);
                    if (status.equals(Status.APPROVED)) {
                        popuMenu = new PopupMenuBottom(context);
                        popuMenu.setHint(getString(R.string.confirm_delete) + "[" + meeting.getName() + "] ?");
                        popuMenu.addItem(new MenuItem(context, getString(R.string.delete_conference), Color.parseColor("#F57070"), 0));
                        popuMenu.setItemOnClickListener(new OnItemOnClickListener() {
                            @Override
                            public void onItemClick(MenuItem item, int pos) {
                                if (pos == 0) {
                                    // delete
                                    ApiClient.deleteMeeting(meeting.getId(), new Callback<RestResult>() {
                                        @Override
                                        public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                                            if (response.isSuccessful()) {

                                                CalendarUtil.deleteEvent(meeting);
                                                refresh();
                                            } else {
                                                Utils.showToast(context, getString(R.string.delete) + "\"" + meeting.getName() + "\"" + getString(R.string.fail) + ApiClient.fromErrorResponse(response));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<RestResult> call, Throwable t) {
                                        }
                                    });
                                }
                            }
                        });
                        popuMenu.show(root);
                    } else if (status.equals(Status.ONGOING)) {
                        popuMenu = new PopupMenuBottom(context);
                        popuMenu.setHint(getString(R.string.confirm_terminate) + "[" + meeting.getName() + "] ?");
                        popuMenu.addItem(new MenuItem(context, getString(R.string.terminate_conference), Color.parseColor("#F57070"), 0));
                        popuMenu.setItemOnClickListener(new OnItemOnClickListener() {

                            @Override
                            public void onItemClick(MenuItem item, int pos) {
                                if (pos == 0) {
                                    // terminate
                                    ApiClient.terminateMeeting(meeting.getId(), new Callback<RestResult>() {


                                        @Override
                                        public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                                            if (response.isSuccessful()) {
                                                refresh();
                                            } else {
                                                Utils.showToast(context, getString(R.string.end) + "\"" + meeting.getName() + "\"" + getString(R.string.fail) + ApiClient.fromErrorResponse(response));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<RestResult> call, Throwable t) {
                                        }                          });
                                }
                            }
                        });
                        popuMenu.show(root);
                    }
                }
                return false;
            }
        });

        conference_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RestMeeting meeting = adapterConferences.get(position);
                Status status = ConferenceStatus.getStatus(meeting);

                int numericId = meeting.getNumericId();
                if (status.equals(Status.ONGOING) || String.valueOf(numericId).startsWith("820")) {
                    Intent intent = new Intent(context, ConferenceJoiner.class);
                    intent.putExtra("meeting", meeting);
                    context.startActivityForResult(intent, RequestCode.enter_ongoing_meeting.ordinal());
                } else if (status.equals(Status.FINISHED)){
                    Intent intent = new Intent(context, ConferenceViewer.class);
                    intent.putExtra("meeting", meeting);
                    context.startActivity(intent);
                } else {
                    boolean isApplicant = SystemCache.getInstance().getLoginResponse().getId() == meeting.getApplicant().getId();
                    String confType = meeting.getConfType();
                    boolean isTraditional = false;
                    log.info("ConfenceList ："+confType);
                    // The comparison ignores case, so an applicant of a meeting typed
                    // "traditional" still lands in the read-only viewer.
                    if("TRADITIONAL".equalsIgnoreCase(confType)){
                        isTraditional = true;
                    }

                    if (isApplicant && !isTraditional) {
                        Intent intent = new Intent(context, ConferenceEditor.class);
                        intent.putExtra("meeting", meeting);
                        context.startActivityForResult(intent, RequestCode.to_edit_meeting.ordinal());
                    } else {
                        Intent intent = new Intent(context, ConferenceViewer.class);
                        intent.putExtra("meeting", meeting);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // Both user pulls and refresh() arrive here. The fetch is skipped after destroy() and
        // whenever NetworkUtil reports the server unreachable.
        refreshable_view.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                if (isThisFragmentDestroied)
                    return;
                if (!NetworkUtil.isUcmReachable())
                    return;
                refreshMeetings();
            }
        }, Refreshable.CONFERENCE.getIndex());
        log.info("Refreshable_index :"+Refreshable.CONFERENCE.getIndex());
        // Shows whatever the database already holds, so the list appears before the first network
        // response.
        displayDbMeetings();
    }

    ////////////////////////////////////////////////////
    /////////////////  Refresh events  /////////////////
    ////////////////////////////////////////////////////

    private void refreshMeetings() {
        // Without a login response the id is 0, so a meeting is then kept only if a contact, user
        // or applicant on it has id 0.
        final long userId = (SystemCache.getInstance().getLoginResponse() == null) ? 0 : SystemCache.getInstance().getLoginResponse().getId();
        // On Android, Retrofit delivers these callbacks on the main thread, so the AsyncTask below
        // is started from there and the database work runs off it.
        ApiClient.getMeetings(new Callback<List<RestMeeting>>() {
            @Override
            public void onResponse(Call<List<RestMeeting>> call, Response<List<RestMeeting>> response) {
                boolean isSuccessful = response.isSuccessful();
                // A failed response leaves the database untouched, stops the spinner and still
                // schedules the next attempt in 60 seconds.
                if(!isSuccessful){
                    log.info("getMeetings : "+!isSuccessful);
                    refreshable_view.finishRefreshing();
                    scheduleDelayedRefresh();
                    return;
                }
                final List<RestMeeting> restMeetingList = response.body();
                new AsyncTask<Void, Object, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            DaoSession daoSession = DatabaseHelper.getSession(context, DatabaseHelper.DatabaseType.CONFERENCE_LIST);
                            // When ApiClient's last-modified mark is 0, the response is treated as
                            // a complete list and all seven meeting-related tables are emptied
                            // first, so meetings missing from it disappear. Otherwise only the
                            // returned meetings are rewritten and other rows stay.
                            if (ApiClient.getLastModifiedTime() == 0) {
                                // Clear all cached meeting data
                                daoSession.deleteAll(RestMeeting_.class);
                                daoSession.deleteAll(RestContact_.class);
                                daoSession.deleteAll(MeetingContact_.class);
                                daoSession.deleteAll(RestUser_.class);
                                daoSession.deleteAll(MeetingUser_.class);
                                daoSession.deleteAll(RestEndpoint_.class);
                                daoSession.deleteAll(MeetingEndpoint_.class);
                            }

                            // Process meetings in last-modified order, so that later updates are applied last
                            Collections.sort(restMeetingList, new Comparator<RestMeeting>() {
                                @Override
                                public int compare(RestMeeting lhs, RestMeeting rhs) {
                                    return Long.compare(lhs.getLastModifiedTime(), rhs.getLastModifiedTime());
                                }
                            });

                            // Calendar sync follows the "sync_calendar" preference and defaults to
                            // on when it was never set.
                            boolean isPhoneCalendar = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("sync_calendar", true);
                            for (final RestMeeting meeting : restMeetingList) {
                                log.info("onRefresh(): api returned meeting: meetingId=" + meeting.getId() + " name=" + meeting.getName() + " status=" + meeting.getStatus());
                                if (isPhoneCalendar) {
                                    // With sync on, DELETED meetings lose their phone calendar
                                    // event, while APPROVED or ongoing ones get an event added.
                                    if (meeting.getStatus().equalsIgnoreCase("DELETED")) {
                                        CalendarUtil.deleteEvent(meeting);
                                    }
                                    if (meeting.getStatus().equalsIgnoreCase("APPROVED") || ConferenceStatus.isOngoing(meeting.getStatus())) {
                                        CalendarUtil.addEvent(meeting);
                                    }
                                }
                                // Rows are upserted as delete-then-insert by key, so repeating the
                                // same applicant across meetings leaves one user row.
                                RestUser_ user_ = Convertor.fromRestUser(meeting.getApplicant());
                                daoSession.delete(user_);
                                daoSession.insert(user_);
                                RestMeeting_ db_meeting = Convertor.fromRestMeeting(meeting);

                                // The meeting row is always removed first and reinserted only if
                                // it still qualifies below; a meeting that no longer qualifies
                                // therefore drops out of the table.
                                daoSession.delete(db_meeting);
                                // Alive means the status is neither FINISHED nor DELETED, ignoring
                                // case.
                                boolean isThisMeetingAlive = (!meeting.getStatus().equalsIgnoreCase("FINISHED")) && (!meeting.getStatus().equalsIgnoreCase("DELETED"));
                                boolean isUserStillBeInvited = false;
                                // The user counts as invited if any contact's userId or any user's
                                // id equals userId; the applicant is checked separately.
                                for (final RestContact contact : meeting.getContacts()) {
                                    if (contact.getUserId() == userId) {
                                        isUserStillBeInvited = true;
                                        break;
                                    }
                                }
                                if (!isUserStillBeInvited) {
                                    for (final RestUser user : meeting.getUsers()) {
                                        if (user.getId() == userId) {
                                            isUserStillBeInvited = true;
                                            break;
                                        }
                                    }
                                }
                                boolean isApplicant = (meeting.getApplicant().getId() == userId);
                                log.info("isApplicant ："+isApplicant+",isStillAlive :"+isThisMeetingAlive+",stillBeInvited :"+isUserStillBeInvited+userId);
                                // Example: an ongoing meeting from which the user was removed as
                                // contact and user, and which the user did not apply for, fails
                                // this test, so its row, link rows and calendar event are removed.
                                if (isThisMeetingAlive && (isUserStillBeInvited || isApplicant)) {
                                    log.info("add into db, meetingId=" + db_meeting.getId() + " name=" + db_meeting.getName());
                                    daoSession.insert(db_meeting);
                                    db_meeting.setApplicant(user_);

                                    MeetingContact_Dao contactLinkDao = daoSession.getMeetingContact_Dao();
                                    // The link rows for this meeting are deleted and rebuilt from
                                    // the response, so the join table mirrors the current
                                    // contacts, while contact rows themselves are only upserted
                                    // and can be shared by other meetings.
                                    List<MeetingContact_> contactLinks = contactLinkDao.queryBuilder().where(MeetingContact_Dao.Properties.MeetingId.eq(db_meeting.getId())).list();
                                    contactLinkDao.deleteInTx(contactLinks);

                                    for (final RestContact contact : meeting.getContacts()) {
                                        final RestContact_ db_contact = Convertor.fromRestContact(contact);
                                        daoSession.delete(db_contact);
                                        daoSession.insert(db_contact);
                                        // A null key lets the database assign the link row's id.
                                        daoSession.insert(new MeetingContact_(null, db_meeting.getId(), db_contact.getId()));
                                    }

                                    MeetingUser_Dao userLinkDao = daoSession.getMeetingUser_Dao();
                                    List<MeetingUser_> userLinks = userLinkDao.queryBuilder().where(MeetingUser_Dao.Properties.MeetingId.eq(db_meeting.getId())).list();
                                    userLinkDao.deleteInTx(userLinks);

                                    for (final RestUser meetingRestUser : meeting.getUsers()) {
                                        final RestUser_ meetingUser_ = Convertor.fromRestUser(meetingRestUser);
                                        daoSession.delete(meetingUser_);
                                        daoSession.insert(meetingUser_);
                                        daoSession.insert(new MeetingUser_(null, db_meeting.getId(), meetingUser_.getId()));
                                    }

                                    MeetingEndpoint_Dao endpointLinkDao = daoSession.getMeetingEndpoint_Dao();
                                    List<MeetingEndpoint_> endpointLinks = endpointLinkDao.queryBuilder().where(MeetingEndpoint_Dao.Properties.MeetingId.eq(db_meeting.getId())).list();
                                    endpointLinkDao.deleteInTx(endpointLinks);
                                    for (final RestEndpoint restEndpoint : meeting.getEndpoints()) {
                                        final RestEndpoint_ db_restEndpoint = Convertor.fromRestEndpoint(restEndpoint);
                                        daoSession.delete(db_restEndpoint);
                                        daoSession.insert(db_restEndpoint);
                                        daoSession.insert(new MeetingEndpoint_(null, db_meeting.getId(), db_restEndpoint.getId()));
                                    }
                                } else {
                                    // This branch removes only the link rows; contact, user and
                                    // endpoint rows are left in their tables.
                                    if (!isThisMeetingAlive) {
                                        log.info("removed db meeting: Id=" + db_meeting.getId() + " name=" + db_meeting.getName() + ", since its status=" + db_meeting.getStatus());
                                    } else {
                                        log.info("removed db meeting: Id=" + db_meeting.getId() + " name=" + db_meeting.getName() + " status=" + db_meeting.getStatus() + ", since your absence from it");
                                    }
                                    // This calendar deletion runs whatever the sync_calendar
                                    // preference says.
                                    CalendarUtil.deleteEvent(meeting);
                                    MeetingContact_Dao contactLinkDao = daoSession.getMeetingContact_Dao();
                                    List<MeetingContact_> contactLinks = contactLinkDao.queryBuilder().where(MeetingContact_Dao.Properties.MeetingId.eq(db_meeting.getId())).list();
                                    contactLinkDao.deleteInTx(contactLinks);
                                    MeetingUser_Dao userLinkDao = daoSession.getMeetingUser_Dao();
                                    List<MeetingUser_> userLinks = userLinkDao.queryBuilder().where(MeetingUser_Dao.Properties.MeetingId.eq(db_meeting.getId())).list();
                                    userLinkDao.deleteInTx(userLinks);
                                    MeetingEndpoint_Dao endpointLinkDao = daoSession.getMeetingEndpoint_Dao();
                                    List<MeetingEndpoint_> endpointLinks = endpointLinkDao.queryBuilder().where(MeetingEndpoint_Dao.Properties.MeetingId.eq(db_meeting.getId())).list();
                                    endpointLinkDao.deleteInTx(endpointLinks);
                                }
                                log.info("new lastModifiedTime=" + db_meeting.getLastModifiedTime());
                                // Because the list was sorted ascending, the mark ends at the
                                // largest time in the batch. It advances after each meeting, so if
                                // an exception ends the loop early it holds the time of the last
                                // meeting fully processed.
                                ApiClient.setLastModifiedTime(db_meeting.getLastModifiedTime());
                            }
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        displayDbMeetings();
                        scheduleDelayedRefresh();
                    }
                }.execute();
            }

            @Override
            public void onFailure(Call<List<RestMeeting>> call, Throwable t) {
                refreshable_view.finishRefreshing();
                scheduleDelayedRefresh();
                return;
            }
        },isRefreshManually);

        // Reset as soon as the request is queued rather than when the response arrives, so the
        // false value set by refresh() affects only this one call.
        isRefreshManually = true;
    }

    /**
     * The query and sort run on the caller's thread, which is the main thread from initConfList
     * and onPostExecute. The adapter update goes through runOnUiThread, which runs at once when
     * already on the UI thread. FINISHED and DELETED rows are filtered out again here.
     */
    final void displayDbMeetings() {
        final List<RestMeeting_> dbMeetings = new ArrayList();

        try {
            DaoSession daoSession = DatabaseHelper.getSession(context, DatabaseHelper.DatabaseType.CONFERENCE_LIST);
            List<RestMeeting_> list = daoSession.queryBuilder(RestMeeting_.class).list();
            for (RestMeeting_ meeting_ : list) {
                log.info("display db meeting: meetingId=" + meeting_.getId() + " name=" + meeting_.getName() + " status=" + meeting_.getStatus());
                boolean isAlive = (!meeting_.getStatus().equalsIgnoreCase("FINISHED")) && (!meeting_.getStatus().equalsIgnoreCase("DELETED"));
                if (isAlive) {
                    dbMeetings.add(meeting_);
                }
            }

            // order: ongoing first, then by start time
            Collections.sort(dbMeetings, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    RestMeeting_ meeting1 = (RestMeeting_) o1;
                    RestMeeting_ meeting2 = (RestMeeting_) o2;
                    if (ConferenceStatus.isOngoing(meeting1.getStatus())
                            && !String.valueOf(((RestMeeting_) o1).getNumericId()).startsWith("820")) {
                        if (ConferenceStatus.isOngoing(meeting2.getStatus())
                                && !String.valueOf(((RestMeeting_) o2).getNumericId()).startsWith("820")) {
                            return Long.compare(meeting2.getStartTime(), meeting1.getStartTime());
                        }
                        return -1;
                    } else if (ConferenceStatus.isOngoing(meeting2.getStatus())
                            && !String.valueOf(((RestMeeting_) o2).getNumericId()).startsWith("820")) {
                        return 1;
                    } else if (String.valueOf(((RestMeeting_) o2).getNumericId()).startsWith("820")) {
                        return 1;
                    } else {
                        return Long.compare(meeting1.getStartTime(), meeting2.getStartTime());
                    }
                }
            });
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // App's meeting registry is rebuilt alongside the adapter, keyed by the numeric id
                // as a string, so the two always hold the same meetings.
                adapterConferences.clear();
                App.clearMeetings();
                for (RestMeeting_ meeting_ : dbMeetings) {
                    RestMeeting meeting = Convertor.fromDbMeeting(meeting_);
                    adapterConferences.add(meeting);
                    App.addMeeting(meeting.getNumericId() + "", meeting);
                }

                // INVISIBLE keeps the hidden views' layout space, while have_conference is removed
                // from layout with GONE.
                if (adapterConferences.size() == 0) {
                    conference_list.setVisibility(View.INVISIBLE);
                    add_conference_ex.setVisibility(View.INVISIBLE);
                    no_conference.setVisibility(View.VISIBLE);
                    root.findViewById(R.id.have_conference).setVisibility(View.GONE);
                } else {
                    no_conference.setVisibility(View.INVISIBLE);
                    root.findViewById(R.id.have_conference).setVisibility(View.VISIBLE);
                    conference_list.setVisibility(View.VISIBLE);
                    add_conference_ex.setVisibility(View.VISIBLE);
                }

                // The spinner is stopped on every display, including the initial one from the
                // database.
                refreshable_view.finishRefreshing();
                conferenceAdapter.notifyDataSetChanged();
            }
        });
    }

    final void scheduleDelayedRefresh() {
        // The pending task is always cancelled first, so at most one auto-refresh waits. Nothing
        // is scheduled while the screen is locked or the app is in the background, and the chain
        // only restarts when refresh() is called again, for example from onResume or
        // onHiddenChanged.
        try {
            if (refreshTask != null) {
                refreshTask.cancel(true);
                refreshTask = null;
            }
            if (App.isScreenLocked() || !App.isForground()) {
                return;
            }
            refreshTask = serviceRefresh.schedule(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the task fires, because lock or foreground state may have
                    // changed during the 60 seconds.
                    if (App.isScreenLocked() || !App.isForground()) {
                        return;
                    } else {
                        refresh();
                    }
                }
            }, REFRESH_DELAY_IN_SECOND, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    public void refresh() {
        // In CCM mode refreshable_view is null, so the native list is not touched.
        if (refreshable_view != null) {
            isRefreshManually = false;
            refreshable_view.refresh();
        }
        log.info("refresh() :"+RuntimeData.getAppServerType());
        if (RuntimeData.getAppServerType() != null && !RuntimeData.getAppServerType().equals("")) {

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        } else if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }


    /**
     * Null in CCM mode, because only initView looks this view up.
     */
    public TextView getNetworkStatus() {
        return networkStatus;
    }

    /**
     * Separate from onDestroy and called by the owner. shutdownNow interrupts a running refresh
     * task, and the executor cannot be restarted, so automatic refreshes stop for good.
     */
    public void destroy() {
        isThisFragmentDestroied = true;
        serviceRefresh.shutdownNow();
    }

    /**
     * Methods exposed to the page as callbackObj; they run on the WebView's JavaScript thread, so
     * UI work must be posted, as doradoVersionUpdate does.
     */
    public class ConferenceJavaScriptInterface {
        @JavascriptInterface
        public void isShowNav(String hideTab) {
            log.info("JavaScript: isShowNav <" + hideTab + ">");
            if (hexMeet != null) {
                hexMeet.hideTabs(hideTab != null && hideTab.equalsIgnoreCase("false") ? true : false);
            }
        }

        @JavascriptInterface
        public void shareWechat(String wechatInfo) {
            log.info("JavaScript: shareWechat <" + wechatInfo + ">");
            if (hexMeet != null) {
                hexMeet.shareToWechat(wechatInfo);
            }
        }

        @JavascriptInterface
        public void shareEmail(String emailInfo) {
            log.info("JavaScript: shareEmail <" + emailInfo + ">");
        }

        @JavascriptInterface
        public void joinConf(String confNumber, String password, boolean isAudio) {
            log.info("JavaScript: joinConf " + confNumber + ",isAudio : " + isAudio);
            if (PermissionWrapper.getInstance().checkHexMeetPermission(getActivity())) {
                if (hexMeet != null) {
                    hexMeet.joinMeeting(confNumber, password, isAudio);
                }
            }

        }

        @JavascriptInterface
        public void tokenExpired() {
            log.info("JavaScript: tokenExpired");
            App.getInstance().getAppService().autoLogin();
        }

        @JavascriptInterface
        public void doradoVersionUpdate() {
            log.info("JavaScript: doradoVersionUpdate");
            // Reloads the conference page with the current token and language, on the WebView's
            // UI thread; the bridge runs on a thread of its own.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    loadConference();
                }
            });
        }

        @JavascriptInterface
        public void isShowCloseIcon(String showCloseIcon) {
            log.info("JavaScript: isShowCloseIcon <" + showCloseIcon + ">");
        }

        @JavascriptInterface
        public void webLog(String content) {
            if (context != null) {
                log.info("JavaScript: weblog : " + content);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is assigned in both modes, so this runs in native mode too, where the WebView
        // was only hidden.
        webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {
            webView.onResume();
            webView.resumeTimers();
            loadConference();
        } else {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one; onResume resumes them.
            webView.pauseTimers();
        }
    }

    private void loadConference() {
        // The URL is the server web URL, then the mobile suffix, then "conferences?token=", the
        // token, and "&lang=" set to "en" or "cn". The log line masks the token by replacing
        // "token=" plus the token with "token=***".
        String conferencesPath = LoginSetting.getInstance().getServerFullWebURL() + RuntimeData.getUrlSuffixForMobile() + "conferences?token=";
        conferencesPath = conferencesPath + RuntimeData.getToken();
        conferencesPath = conferencesPath + "&lang=" + (App.isEnVersion() ? "en" : "cn");
        log.info("Load URL : [" + conferencesPath.replace("token=" + RuntimeData.getToken(), "token=***") + "]");
        // Shows the WebView again in case onReceivedError had hidden it.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(conferencesPath);
    }

    /**
     * The posted Runnable passes the token to the page's updateToken function as a single-quoted
     * JavaScript string and then reloads on the WebView's thread. loadConference is also called
     * directly, so callers are expected to be on the main thread, where WebView methods must run.
     */
    public void updateTokenForWeb(){
        log.info("updateTokenForWeb ");
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:updateToken('" + RuntimeData.getToken() + "')",null);
                loadConference();
            }
        });
        loadConference();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int permissionResult = PermissionWrapper.getInstance().processRequestPermissionsResult(requestCode, grantResults);
        if (permissionResult == PermissionWrapper.RESULT_DECLINED) {
            context.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {
            hexMeet = (HexMeet) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {
            hexMeet =  null;
        }
    }

    /**
     * Returns true only when the WebView went back in its own history, which requires both
     * existing history and the caller's flag; the caller then skips its default back handling. In
     * native mode the hidden WebView has no history, so this returns false.
     */
    public boolean onBackClick(boolean isShowHideTab){
        if (webView.canGoBack() && isShowHideTab) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }
}
