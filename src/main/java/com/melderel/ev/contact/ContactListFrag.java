/*
 * Shows the signed-in user's contacts in one of two modes, chosen from the app server type. The
 * native mode is an alphabetical list backed by a local contact table. The web mode, used when the
 * type is "CCM", loads a page into a WebView. In list mode, a pull-to-refresh listener fetches
 * contacts over the REST client, replaces the stored table, and rebuilds three things: the adapter
 * list, the id lookup, and an AlphabetIndexer that drives the sticky section header and the touch
 * letter bar. In web mode, the page loads with the session token, and a JavaScript bridge lets it
 * hide tabs, join a meeting, trigger an automatic login or reload. The host must call destroy() to
 * stop the refresh executor and further list rebuilds.
 */
package com.melderel.ev.contact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.db.Convertor;
import com.melderel.ev.db.DaoSession;
import com.melderel.ev.db.RestContact_;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.type.Contact;
import com.melderel.ev.type.DatabaseHelper;
import com.melderel.ev.type.Refreshable;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.PinyinUtil;
import com.melderel.ev.widget.RefreshableView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactListFrag extends Fragment {

    /**
     * Name under which the bridge object is exposed to page script, so the page reaches the bridge
     * methods as members of this global object.
     */
    public static final String SCRIPT_INTERFACE_NAME = "callbackObj";

    private Logger log = Logger.getLogger(this.getClass());
    private Activity context;
    private View root;
    private ImageView back;
    private TextView title;
    private RelativeLayout my_group_row;
    private RelativeLayout add_contact_row;
    private LinearLayout top_section_bar_row;
    private TextView top_section_bar_text;
    private ImageButton alphabet_bar;
    /**
     * Index 0 is '#', the section for names whose first letter is not A to Z, so the 27 characters
     * map to sections 0 to 26.
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Built in showDbContacts from the sorted contacts. It is null before the first load or when
     * no contact survives filtering, and the scroll and touch handlers check for that.
     */
    private AlphabetIndexer indexer;
    private RelativeLayout section_toast_block;
    private TextView section_toast_text;
    /**
     * Starts at -1 so the first scroll callback always sets the header letter. Later callbacks
     * skip that work until the first visible row changes.
     */
    private int lastFirstVisibleItem = -1;
    private LinearLayout no_contacts;
    private RefreshableView refreshable_view;
    private ListView contact_listview;
    private ContactAdapter contactAdapter;
    private RelativeLayout contact_list;
    private RelativeLayout contact_metting_web;
    private WebView webView;
    private View progressLayout;
    private CircleProgressBar progressBar;
    private ViewGroup loadFailedInfo;
    private HexMeet hexMeet;

    /**
     * The same instance is handed to the adapter in initView. It is cleared and refilled in place,
     * and the adapter shows the new rows after notifyDataSetChanged.
     */
    private final List<Contact> adapterContacts = new ArrayList<>();
    /**
     * Contact id to full REST contact, for the rows currently shown. Item clicks use it to open
     * the detail screen.
     */
    private SparseArray<RestContact> mapRestContact = new SparseArray<>();
    /**
     * Ids of contacts to leave out of the list; null means nothing is excluded. A change takes
     * effect at the next showDbContacts.
     */
    private SparseArray<RestContact> excludeContacts = null;
    private ScheduledExecutorService serviceRefresh = Executors.newSingleThreadScheduledExecutor();
    /**
     * 15 * 60 = 900 seconds between a finished fetch and the next automatic refresh.
     */
    private static final int REFRESH_DELAY_IN_SECOND = 15 * 60;
    /**
     * Static, so it is shared by every instance of this fragment. Scheduling or hiding in any
     * instance cancels the single pending task.
     */
    private static ScheduledFuture<?> refreshTask;

    /**
     * Set only by destroy(). Once true, refreshContacts returns at once and showDbContacts stops
     * before touching any view.
     */
    boolean isThisFragmentDestroied = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.contact_list, container, false);
        context = ContactListFrag.this.getActivity();
        contact_list = root.findViewById(R.id.contact_list);
        contact_metting_web = root.findViewById(R.id.contact_metting_web);
        webView = (WebView) root.findViewById(R.id.contact_web);
        // Web mode is picked only when the type equals "CCM"; a null type falls to the native
        // list. Only the chosen mode's views are initialised, so the other mode's fields stay null
        // for the life of this view.
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {
            contact_list.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            contact_metting_web.setVisibility(View.VISIBLE);
            initWeb();
        } else {
            contact_list.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            contact_metting_web.setVisibility(View.GONE);
            initView();
        }
        return root;
    }

    /**
     * Looks up list-mode views and wires their handlers. The adapter starts on the empty
     * adapterContacts, which showDbContacts fills later.
     */
    private void initView() {
        back = (ImageView) root.findViewById(R.id.back);
        title = (TextView) root.findViewById(R.id.title);
        my_group_row = (RelativeLayout) root.findViewById(R.id.my_group_row);
        add_contact_row = (RelativeLayout) root.findViewById(R.id.add_contact_row);
        top_section_bar_row = (LinearLayout) root.findViewById(R.id.top_section_bar_row);
        top_section_bar_text = (TextView) root.findViewById(R.id.top_section_bar_text);
        alphabet_bar = (ImageButton) root.findViewById(R.id.alphabet_bar);
        section_toast_block = (RelativeLayout) root.findViewById(R.id.section_toast_block);
        section_toast_text = (TextView) root.findViewById(R.id.section_toast_text);
        no_contacts = (LinearLayout) root.findViewById(R.id.no_contacts);
        refreshable_view = (RefreshableView) root.findViewById(R.id.refreshable_view);
        contact_listview = (ListView) root.findViewById(R.id.contact_listview);
        contactAdapter = new ContactAdapter(this.context, R.layout.contact_item, adapterContacts);
        contact_listview.setAdapter(contactAdapter);

        my_group_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupList.actionStart(context);
            }
        });
        add_contact_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUserList.actionStart(context);
            }
        });
        // Maps the touch height on the bar linearly onto the 27 sections and jumps the list to the
        // first row of that section.
        alphabet_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float heightSection = alphabet_bar.getHeight();
                float sectionValue = 1 / 27f;
                // Example: a bar 540 pixels high touched at y = 100 gives 100 / 540 / (1/27) =
                // 5.0, so section 5, letter 'E'. Touches above or below the bar give values
                // outside 0 to 26 and are clamped below.
                int sectionNumber = (int) (event.getY() / heightSection / sectionValue);
                if (sectionNumber < 0) {
                    sectionNumber = 0;
                } else if (sectionNumber > 26) {
                    sectionNumber = 26;
                }
                String alpha = String.valueOf(alphabet.charAt(sectionNumber));
                // With no indexer yet, every letter jumps to position 0.
                int positionSection = 0;
                if (indexer != null) {
                    positionSection = indexer.getPositionForSection(sectionNumber);
                }
                switch (event.getAction()) {
                    // 表现为手指按下拖动一段时间后，不离开屏幕，此时并没有up事件，有move事件，所以要在拖动事件，同样需要做出反应
                    case MotionEvent.ACTION_DOWN:
                        alphabet_bar.setBackgroundColor(Color.parseColor("#66999999"));
                        section_toast_block.setVisibility(View.VISIBLE);
                        section_toast_text.setText(alpha);
                        contact_listview.setSelection(positionSection);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        section_toast_text.setText(alpha);
                        contact_listview.setSelection(positionSection);
                        break;
                    case MotionEvent.ACTION_UP:
                    // UP and any other action, such as cancel, restore the bar background and hide
                    // the letter bubble.
                    default:
                        alphabet_bar.setBackgroundColor(Color.parseColor("#ffffff"));
                        section_toast_block.setVisibility(View.GONE);
                        break;
                }
                // Returning true consumes the whole gesture, so the bar keeps receiving move and
                // up events.
                return true;
            }
        });
        refreshable_view.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    refreshContacts();
                } catch (Exception e) {
                    // Exceptions from refreshContacts are only logged, so a failed refresh does
                    // not escape the refresh callback.
                    log.error(e.getMessage(), e);
                }
            }
        }, Refreshable.CONTACT.getIndex());
        contact_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Adapter rows are Contact objects, but the detail screen takes the REST contact,
                // found by the row's id.
                Contact contact = contactAdapter.getItem(position);
                ContactDetail.actionStart(context, mapRestContact.get(contact.getId()));
            }
        });

        // Image loading pauses while the list scrolls or flings. The inner listener keeps the
        // sticky section header in step with the first visible row.
        contact_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true,
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (indexer == null) {
                            return;
                        }
                        // The header shows the first visible row's section. nextSecPosition is
                        // where the following section starts, used below to push the header up.
                        int section = indexer.getSectionForPosition(firstVisibleItem);
                        int nextSecPosition = indexer.getPositionForSection(section + 1);
                        if (firstVisibleItem == lastFirstVisibleItem) {
                            // do nothing
                        } else {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top_section_bar_row.getLayoutParams();
                            layoutParams.topMargin = 0;
                            top_section_bar_row.setLayoutParams(layoutParams);
                            top_section_bar_text.setText(String.valueOf(alphabet.charAt(section)));
                        }

                        // When the next section begins on the second visible row, the header
                        // slides up as the first row leaves. Example: header height 60 and
                        // first-row bottom 40 give topMargin -20, so the header is partly hidden.
                        // Once the row bottom reaches 60 or more, the margin returns to 0.
                        if (nextSecPosition == firstVisibleItem + 1) {
                            View childView = absListView.getChildAt(0);
                            if (childView != null) {
                                int titleHeight = top_section_bar_row.getHeight();
                                int bottom = childView.getBottom();
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top_section_bar_row.getLayoutParams();
                                if (bottom < titleHeight) {
                                    layoutParams.topMargin = bottom - titleHeight;
                                    top_section_bar_row.setLayoutParams(layoutParams);
                                } else {
                                    if (layoutParams.topMargin != 0) {
                                        layoutParams.topMargin = 0;
                                        top_section_bar_row.setLayoutParams(layoutParams);
                                    }
                                }
                            }
                        }
                        lastFirstVisibleItem = firstVisibleItem;
                    }
                }));
    }

    /**
     * Sets up web mode. The progress and failure views are looked up from the window's root view,
     * not from this fragment's inflated layout.
     */
    private void initWeb() {
        progressLayout = root.getRootView().findViewById(R.id.confact_progress_layout);
        progressBar = root.getRootView().findViewById(R.id.confact_progressBar);
        loadFailedInfo = root.getRootView().findViewById(R.id.confac_no_network);

        webView.setHorizontalScrollBarEnabled(false);
        // Remote debugging of page content is switched on only when the app's debuggable flag is
        // set.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);// 此处和下面的属性共同作用，达到web内容适应屏幕的作用
        webSettings.setLoadWithOverviewMode(true);// 此处和上面的属性共同作用，达到web内容适应屏幕的作用

        String cacheDirPath = getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCacheEnabled(true); // 开启H5(APPCache)缓存功能
        webSettings.setAppCachePath(cacheDirPath); // 开启H5(APPCache)缓存功能
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        // Links on the configured server stay in this WebView. Any other link goes to an external
        // ACTION_VIEW handler, and a failure to find one is logged. Returning true in both cases
        // stops the WebView loading the link itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isServerUrl(url)) {
                    view.loadUrl(url);// 载入网页
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        log.error(e.getMessage(), e);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressLayout.setVisibility(View.VISIBLE);
                // Each new page restarts the progress bar from zero.
                progressBar.setProgress(0);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                log.error("WEB_VIEW_ERROR : " + description + "[" + errorCode + "] url: " + failingUrl);
                // A load error hides the page and shows the failure panel, whose reload button
                // restores the WebView and loads the contact page again.
                webView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                loadFailedInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

                                       @Override
                                       public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                                           log.warn("webView onJsAlert [" + url + "] : <" + message + ">");
                                           result.confirm();
                                           return true;
                                       }

                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           // Reaching 100 hides the overlay. Smaller values only
                                           // move the bar, and onPageFinished also hides the
                                           // overlay.
                                           if (newProgress == 100) {

                                               progressLayout.setVisibility(View.GONE);

                                           } else {
                                               progressBar.setProgress(newProgress);
                                           }
                                       }
                                   }
        );
        // Exposes the bridge methods under SCRIPT_INTERFACE_NAME, so the page can call them, for
        // example callbackObj.joinConf(...).
        webView.addJavascriptInterface(new ConferenceJavaScriptInterface(), SCRIPT_INTERFACE_NAME);
        loadFailedInfo.findViewById(R.id.confact_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFailedInfo.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadContactList();
            }
        });
    }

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
     * Asks the pull-to-refresh view to refresh; refreshContacts is the listener registered on it
     * in initView. It does nothing in web mode, where the view is never looked up.
     */
    private void refresh() {
        if (refreshable_view != null) {
            refreshable_view.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Web mode resumes the WebView and its timers and reloads the page on every resume. List
        // mode refreshes the contacts.
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {
            webView.onResume();
            webView.resumeTimers();

            loadContactList();
        } else {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment refreshes it. Hiding it cancels the pending fifteen-minute refresh,
        // which the next successful or rejected fetch schedules again.
        if (!hidden) {
            refresh();
        } else {
            if (refreshTask != null) {
                refreshTask.cancel(true);
                refreshTask = null;
            }
        }
    }

    /**
     * Keeps the table and screen in step with the server. When the server is unreachable, only
     * cached rows are shown. Every path ends the refresh animation.
     */
    private void refreshContacts() {
        if (isThisFragmentDestroied) {
            return;
        }
        if (!NetworkUtil.isUcmReachable()) {
            showDbContacts();
            refreshable_view.finishRefreshing();
            return;
        }
        ApiClient.getContacts(new Callback<List<RestContact>>() {
            @Override
            public void onResponse(Call<List<RestContact>> call, Response<List<RestContact>> response) {
                log.info("getContacts :" + response.isSuccessful());
                if (response.isSuccessful()) {
                    DaoSession session = DatabaseHelper.getSession(context, DatabaseHelper.DatabaseType.CONTACT_LIST);
                    List<RestContact> restContacts = response.body();
                    // Every stored row is deleted before inserting, so contacts missing from the
                    // response disappear. A null or empty body leaves the table empty, and the
                    // no-contacts panel shows.
                    session.getRestContact_Dao().deleteInTx(session.queryBuilder(RestContact_.class).list());
                    if (restContacts != null && restContacts.size() > 0) {
                        for (RestContact restContact : restContacts) {
                            RestContact_ dbRestContact = Convertor.fromRestContact(restContact);
                            session.delete(dbRestContact);
                            session.insert(dbRestContact);
                        }
                    }
                    //update table
                    showDbContacts();
                    //end update table
                    scheduleDelayedRefresh();
                    refreshable_view.finishRefreshing();
                } else {
                    // A rejected response keeps the fifteen-minute cycle going without touching
                    // the table.
                    scheduleDelayedRefresh();
                    refreshable_view.finishRefreshing();
                }
            }

            @Override
            public void onFailure(Call<List<RestContact>> call, Throwable t) {
                // A network failure does not schedule another run; the next refresh waits for the
                // user pulling, a resume or the fragment being shown.
                refreshable_view.finishRefreshing();
            }
        });
    }

    /**
     * Reads the whole table on the calling thread, then rebuilds every list-mode structure on the
     * UI thread. It is synchronized so two calls do not interleave their reads.
     */
    private synchronized void showDbContacts() {
        final List<RestContact> restContacts = new ArrayList<>();
        for (RestContact_ rc : DatabaseHelper.getSession(context, DatabaseHelper.DatabaseType.CONTACT_LIST)
                .queryBuilder(RestContact_.class).list()) {
            restContacts.add(Convertor.fromDbRestContact(rc));
        }
        if (isThisFragmentDestroied) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The three stores are cleared together, so a row never stays in one after it has
                // left the others.
                adapterContacts.clear();
                mapRestContact.clear();
                App.clearContacts();
                // With no rows, the adapter is emptied, and the letter bar is hidden behind the
                // no-contacts panel.
                if (restContacts.size() == 0) {
                    contactAdapter.notifyDataSetChanged();
                    no_contacts.setVisibility(View.VISIBLE);
                    alphabet_bar.setVisibility(View.GONE);
                    return;
                }
                no_contacts.setVisibility(View.GONE);
                alphabet_bar.setVisibility(View.VISIBLE);

                List<ContactForSort> contacts = new ArrayList<>();
                for (RestContact restContact : restContacts) {
                    // Rows with user id 0 are skipped entirely. The signed-in user's own row is
                    // recorded as the self contact but still listed, unless excluded.
                    if (restContact.getUserId() == 0) {
                        continue;
                    } else if (restContact.getUserId() == SystemCache.getInstance().getLoginResponse().getId()) {
                        RuntimeData.setSelfContact(restContact);
                    }
                    if (excludeContacts != null && excludeContacts.get(restContact.getId()) != null) {
                        continue;
                    }
                    mapRestContact.put(restContact.getId(), restContact);
                    // Only contacts with a call number are registered in the app-wide lookup that
                    // App.addContact fills.
                    if (restContact.getCallNumber() != null) {
                        App.addContact(restContact.getCallNumber(), restContact);
                    }
                    ContactForSort contact = new ContactForSort();
                    contact.setName(restContact.getName());
                    String enName = PinyinUtil.getPinYin(restContact.getName());
                    contact.setEnname(enName);
                    contact.setUserName(restContact.getUserName());
                    // The section letter is the upper-cased first character of the pinyin form of
                    // the name.
                    contact.setHeadchar(enName.substring(0, 1).toUpperCase(Locale.ENGLISH));
                    contact.setId(restContact.getId());
                    contacts.add(contact);
                }
                if (contacts.size() > 0) {
                    Collections.sort(contacts, new Comparator<ContactForSort>() {
                        @Override
                        public int compare(ContactForSort o1, ContactForSort o2) {
                            // Sorting on the lower-cased pinyin makes case irrelevant; for
                            // example, "Li" comes before "wang".
                            return o1.getEnname().toLowerCase().compareTo(o2.getEnname().toLowerCase());
                        }
                    });

                    // Rows are added in sorted order. Column 1 holds the head character, and the
                    // AlphabetIndexer is built on that column to map positions to letters.
                    final String[] contactCol = {"name", "sort_key", "topSectionBarText", "id"};
                    MatrixCursor cursor = new MatrixCursor(contactCol);
                    for (ContactForSort cs : contacts) {
                        cursor.addRow(new Object[]{cs.getName(), cs.getHeadchar(), cs.getUserName(), cs.getId()});
                        Contact contact = com.melderel.ev.type.Convertor.from(mapRestContact.get(cs.getId()));
                        // A row whose conversion gives null is written to the cursor but not added
                        // to the adapter.
                        if (contact != null) {
                            // Adapter rows get the same bucketing as the letter bar: non-letter
                            // heads become '#'.
                            String topSectionBarText = getSortKey(cs.getHeadchar());
                            contact.setSortKey(topSectionBarText);
                            adapterContacts.add(contact);
                        }
                    }
                    cursor.moveToLast();
                    indexer = new AlphabetIndexer(cursor, 1, alphabet);
                    contactAdapter.setIndexer(indexer);
                } else {
                    indexer = null;
                    contactAdapter.setIndexer(null);
                }
                // Ending the refresh animation here covers calls that do not end it themselves,
                // such as the success path of refreshContacts before its own finish call.
                refreshable_view.finishRefreshing();
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces any pending refresh with a new one 900 seconds from now. After destroy(), the
     * executor is shut down, schedule throws, and the exception is only logged.
     */
    private void scheduleDelayedRefresh() {
        try {
            if (refreshTask != null) {
                refreshTask.cancel(true);
                refreshTask = null;
            }
            refreshTask = serviceRefresh.schedule(new Runnable() {
                @Override
                public void run() {
                    // The delayed refresh runs only while the screen is unlocked and the app is in
                    // the foreground; otherwise that cycle ends until another refresh starts it.
                    if (!App.isScreenLocked() && App.isForground()) {
                        refresh();
                    }
                }
            }, REFRESH_DELAY_IN_SECOND, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Upper-cases the first character and keeps it only if it is A to Z. Example: "m" gives "M",
     * and "3" gives "#". An empty string throws.
     */
    private String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        } else {
            return "#";
        }

    }

    /**
     * These accessors return the live views and collections, not copies, so callers who change
     * them change what is displayed.
     */
    public ImageView getBackImage() {
        return back;
    }

    public TextView getTitle() {
        return title;
    }

    public ListView getContactListView() {
        return contact_listview;
    }

    public ContactAdapter getContactAdapter() {
        return contactAdapter;
    }

    public List<Contact> getAdapterContacts() {
        return adapterContacts;
    }

    public SparseArray<RestContact> getMapRestContact() {
        return mapRestContact;
    }


    public View get_my_group_row() {
        return my_group_row;
    }

    public View get_add_contact_row() {
        return add_contact_row;
    }

    /**
     * Stored only; the filter is applied the next time showDbContacts runs.
     */
    public void setExcludeContacts(SparseArray<RestContact> excludeContacts) {
        this.excludeContacts = excludeContacts;
    }

    /**
     * Must be called by the host when done. Afterwards, refreshContacts and showDbContacts stop
     * early, and the executor accepts no new tasks.
     */
    public void destroy() {
        isThisFragmentDestroied = true;
        serviceRefresh.shutdownNow();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {
            // Pauses this WebView's pages. pauseTimers also pauses layout, parsing and JavaScript
            // timers for every WebView in the process, which onResume undoes.
            webView.onPause();
            webView.pauseTimers();
        }
    }

    private void loadContactList() {
        // The page URL is the server base, the mobile suffix, then "contact", with the current
        // token and "en" or "cn" as query parameters.
        String basePath = LoginSetting.getInstance().getServerFullWebURL() +
                RuntimeData.getUrlSuffixForMobile() + "contact";
        String urlPath = basePath + "?token=" +
                RuntimeData.getToken() +
                "&lang=" + (App.isEnVersion() ? "en" : "cn");
        // the token is kept out of the log
        log.info("Load URL : [" + basePath + "]");
        webView.loadUrl(urlPath);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is kept only in web mode, where the bridge uses it. In list mode, it
        // stays null, and the bridge calls that need it do nothing.
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {

            hexMeet = (HexMeet) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM")) {

            hexMeet = null;
        }
    }

    private class ConferenceJavaScriptInterface {
        @JavascriptInterface
        public void isShowNav(String isShow) {
            log.info("JavaScript: isShowNav <" + isShow + ">");
            // The page passes a string. Exactly "false", ignoring case, hides the host's tabs; any
            // other value, null included, shows them.
            if (hexMeet != null) hexMeet.hideTabs(isShow != null && isShow.equalsIgnoreCase("false"));
        }

        @JavascriptInterface
        public void tokenExpired() {
            log.info("JavaScript: tokenExpired");
            // The page reports an expired token, and the app service's automatic login is started.
            App.getInstance().getAppService().autoLogin();
        }

        @JavascriptInterface
        public void doradoVersionUpdate() {
            log.info("JavaScript: doradoVersionUpdate");
            // the bridge runs on a thread of its own; the WebView is used on its UI thread
            webView.post(new Runnable() {
                @Override
                public void run() {
                    loadContactList();
                }
            });
        }

        @JavascriptInterface
        public void joinConf(String confId, String passWord, boolean isAudio) {
            log.info("JavaScript: joinConf " + confId + ",isAudio : " + isAudio);
            // Joins only when the permission check passes and a host activity is attached;
            // otherwise the request is dropped after logging.
            if (PermissionWrapper.getInstance().checkHexMeetPermission(getActivity()) && hexMeet != null) {
                hexMeet.joinMeeting(confId, passWord, isAudio);
            }
        }

        @JavascriptInterface
        public void webLog(String message) {
            // Page messages are logged only once onCreateView has set the activity.
            if (context != null) {
                log.info("JavaScript: weblog : " + message);
            }
        }
    }

    /**
     * Pushes the current token into the page's updateToken function on the UI thread, then reloads
     * the contact page there. It also calls loadContactList once directly before the posted work
     * runs.
     */
    public void updateTokenForWeb() {
        log.info("updateTokenForWeb ");
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:updateToken('" + RuntimeData.getToken() + "')", null);
                loadContactList();
            }
        });
        loadContactList();
    }
}
