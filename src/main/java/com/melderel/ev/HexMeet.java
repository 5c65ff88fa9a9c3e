/*
 * Main tabbed screen: it keeps four fragments (conference list, dialing, contacts, me) in one
 * content area and switches them from four bottom tab labels, and it starts outgoing calls by
 * opening ConnectActivity and dialing through DialOutRetryHandler on a background task. Call
 * requests come from deep-link URIs, from an invite cached in SystemCache, or from joinMeeting
 * calls. It also shows delayed network warnings in the conference fragment and loads contacts into
 * App from the local database or the server. It reacts to EventBus register, login and file
 * events, including a forced logout. The static weak reference lets other code reach the live
 * instance. onCreate sets up the fragment manager and tab views, which every later showTab call
 * relies on.
 */
package com.melderel.ev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.conf.ConferenceListFrag;
import com.melderel.ev.conf.WeChat;
import com.melderel.ev.contact.ContactListFrag;
import com.melderel.ev.db.Convertor;
import com.melderel.ev.db.RestContact_;
import com.melderel.ev.dial.DialingFrag;
import com.melderel.ev.event.RegisterEvent;
import com.melderel.ev.login.LoginActvity;
import com.melderel.ev.login.LoginResultEvent;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.me.AboutActivity;
import com.melderel.ev.me.MeFrag;
import com.melderel.ev.push.MyPushIntentService;
import com.melderel.ev.type.DatabaseHelper;
import com.melderel.ev.type.HexMeetTab;
import com.melderel.ev.utils.AvatarLoader;
import com.melderel.ev.utils.DialOutRetryHandler;
import com.melderel.ev.utils.JsonUtil;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;
import com.melderel.ev.widget.SipNumberKeyboard;
import com.igexin.sdk.PushManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HexMeet extends BaseActivity implements View.OnClickListener {

	/**
	 * Set true in onStart and false in onDestroy.
	 */
	boolean isHexmeetViewInitialized = false;
	private Activity context;
	/**
	 * Written in onCreate, so getInstance returns the most recently created activity while the
	 * reference still lets it be garbage-collected.
	 */
	private static WeakReference<HexMeet> hexMeet;
	/**
	 * Created in onCreate; a warnNetworkStatus call before that throws inside its try block and is
	 * only logged.
	 */
	private Handler NETWORK_HANDLER = null;
	/**
	 * Once the status label has been made visible this stays true, so later warnings only change
	 * the text.
	 */
	private boolean isVisible = false;
	/**
	 * The delayed runnable most recently posted by warnNetworkStatus; each new warning replaces it
	 * so only the latest one can make the label visible.
	 */
	private Runnable visibleTask = null;
	private Handler ringHandler = new Handler();
	/**
	 * Layout params last set by hideTabs, reapplied in onResume so the bottom margin survives
	 * returning to this screen.
	 */
	private RelativeLayout.LayoutParams contentLp;
	/**
	 * Created by newSipNumberKeyboard; showSipNumberKeyboard and the back-key handling need it to
	 * have been created first.
	 */
	private SipNumberKeyboard sipNumberKeyboard;
	private ImageView upgrade_hint;

	/**
	 * NEW_TASK allows starting from a non-activity context, and REORDER_TO_FRONT brings an
	 * existing instance forward instead of stacking a second one.
	 */
	public static void actionStart(Context context) {
		Intent i = new Intent(context, HexMeet.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(i);
	}
	/**
	 * Adds no flags; the URI is parsed by joinMeetingViaWebEntrance in onCreate or onNewIntent.
	 */
	public static void actionStart(Context context,Uri data) {
		Intent i = new Intent(context, HexMeet.class);
		i.setData(data);
		context.startActivity(i);
	}

	/**
	 * Returns null before the first onCreate or after the activity has been collected.
	 */
	public static HexMeet getInstance() {
		return hexMeet != null ? hexMeet.get() : null;
	}

	/**
	 * Priority of the message currently shown; it is never lowered here, so a later lower-priority
	 * warning leaves the text unchanged, e.g. after priority 3 is shown a priority 2 message is
	 * ignored.
	 */
	private int networkStatusPriority = 0;

	// priority, if priority of first parameter >= second, update the message
	// to UI
	private void warnNetworkStatus(final int priority, final String message) {
		// Cancels any pending warning, then posts a new one 3.5 seconds later, so a burst of calls
		// shows only the last message. The runnable acts only when no app server type is set.
		try {
			if (visibleTask != null) {
				NETWORK_HANDLER.removeCallbacks(visibleTask);
				visibleTask = null;
			}
			// Returns before posting because the runnable reads the status label from the
			// conference fragment.
			if (conferenceListFrag == null) {
				return;
			}

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (RuntimeData.getAppServerType() == null || "".equals(RuntimeData.getAppServerType())) {
						// True when a newer warning has replaced this runnable as visibleTask;
						// such a runnable may still update the text but never makes the label
						// visible.
						boolean isCancel = this != visibleTask;
						TextView text = conferenceListFrag.getNetworkStatus();
						if (text != null) {
							if (conferenceListFrag.getNetworkStatus() != null && !isVisible && !isCancel) {
								isVisible = true;
								text.setVisibility(View.VISIBLE);
							}
							// Equal priority replaces the text, so two priority-3 warnings show
							// the newer message.
							if (priority >= networkStatusPriority) {
								text.setText(message);
								networkStatusPriority = priority;
							}
						}
					}
				}
			};
			visibleTask = runnable;
			NETWORK_HANDLER.postDelayed(runnable, 3500);

		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
	}


	/**
	 * Static, so the selected tab survives activity recreation within the same process; it is also
	 * saved by name in the instance state.
	 */
	public static HexMeetTab currentTab = HexMeetTab.CONFERENCE;

	@Override
	protected void onSaveInstanceState(Bundle outState) { // Store current
															// tab
		super.onSaveInstanceState(outState);
		// Stored by tab name and read back in onCreate through HexMeetTab.fromTabName.
		outState.putString("currentTab", currentTab.getTabName());
	}

	private BroadcastReceiver screenReceiver;

	/**
	 * Sets the weak instance reference, registers for EventBus events (unregistered in onDestroy),
	 * builds the views and the first tab, starts the version check, registers the screen receiver,
	 * and finally handles any pending call request.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		hexMeet = new WeakReference<>(this);

		PushManager.getInstance().initialize(this);

		context = this;

		EventBus.getDefault().register(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Logs are initialised only when the permission check passes.
		if (PermissionWrapper.getInstance().checkHexMeetPermission(this)) {
			App.getInstance().initLogs(); // this needs user confirm
		}

		setContentView(R.layout.hexmeet);
		ScreenUtil.initStatusBar(this);

		RuntimeData.binddGetuiAlias();
		NETWORK_HANDLER = new Handler();

		// Must be set before showTab, which begins a transaction on it; initViews must also run
		// first because showTab recolours the tab labels.
		fragmentManager = getSupportFragmentManager();
		initViews();
		log.info("Hexmeet tab : " + icicle);
		// Restores the tab saved by onSaveInstanceState, otherwise starts on the conference tab.
		if (icicle != null && icicle.getString("currentTab") != null) {
			showTab(HexMeetTab.fromTabName(icicle.getString("currentTab")));
		} else {
			showTab(HexMeetTab.CONFERENCE);
		}

		// auto update
		if ("CCM".equals(RuntimeData.getAppServerType())) {
			getAppVersion();
		}else{
			getLatestAppVersion();
		}

		// monitor if screen is on or off
		screenReceiver = new ScreenReceiver();
		// Unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(screenReceiver, filter);

		// Contacts are loaded only when no app server type is set.
		if (RuntimeData.getAppServerType() == null || "".equals(RuntimeData.getAppServerType())) {
			log.info("Hexmeet initContactList()");
			initContactList();
		}

		// A deep link from the launching intent is handled first, then the push refresh hook is
		// installed, then any invite cached in SystemCache is dialed.
		joinMeetingViaWebEntrance(getIntent());
		setPushRefreshListener();
		joinMeetingToCall();
	}

	/**
	 * Dials the invite held in SystemCache, if any. This runs from both onCreate and onStart; the
	 * cache is cleared at the end, so the second call finds no number and does not dial again.
	 */
	private void joinMeetingToCall() {
		if(SystemCache.getInstance().getInviteNumber() != null) {
			Intent toConnect = new Intent();
			toConnect.setClass(context, ConnectActivity.class);
			toConnect.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isVideoCall", SystemCache.getInstance().isInviteVideo());
			bundle.putString("sipNumber", SystemCache.getInstance().getInviteNumber());
			toConnect.putExtras(bundle);
			startActivity(toConnect);

			log.info("confSipId :" + (SystemCache.getInstance().getInvitepwd() != null ? "******" : null));
			// Builds the dial string as number*password when a password is cached, e.g. number
			// 8001 with password 42 gives "8001*42"; without a password it is the bare number.
			final String finalConfSipId = SystemCache.getInstance().getInvitepwd() != null ?
					SystemCache.getInstance().getInviteNumber() +"*" + SystemCache.getInstance().getInvitepwd()  :
					SystemCache.getInstance().getInviteNumber();
			// Cancel, init and startDialing run in this order on a background thread so any
			// earlier dial attempt is stopped before the new one starts.
			new AsyncTask<Void, Integer, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					log.info(":onCreate : start dialout, confNumericId " + Utils.hidePassword(finalConfSipId) + ", isVideo: " + SystemCache.getInstance().isInviteVideo());
					DialOutRetryHandler.getInstance().cancel();
					DialOutRetryHandler.getInstance().init();
					DialOutRetryHandler.getInstance().startDialing(finalConfSipId, SystemCache.getInstance().isInviteVideo());
					return null;
				}
			}.execute();

			// Cleared right after the task is queued; the task still reads isInviteVideo, which is
			// not cleared here.
			SystemCache.getInstance().setInviteNumber(null);
			SystemCache.getInstance().setIsVideoMute(false);
			SystemCache.getInstance().setInvitepwd(null);
		}

	}

	/**
	 * Each push-service refresh is routed to OnGetuiRefresh.
	 */
	private void setPushRefreshListener() {
		MyPushIntentService.setOnRefreshListener(new MyPushIntentService.RefreshListener() {
			@Override
			public void onRefresh() {
				OnGetuiRefresh();
			}
		});
	}

	private void joinMeetingViaWebEntrance(Intent intent) {
		// Returns early while a call is incoming or established, so a link cannot start a second
		// call.
		switch (App.getCurrentAppState()) {
			case APP_CALL_COMMING:
			case APP_CALL_ESTABLISHED:
				return;
		}

		// Logs only the scheme and host of the URI, not the path that may carry a password.
		log.info("onCreate intent: " + intent.getComponent() + ", data: " + (intent.getData() == null ? null : intent.getData().getScheme() + "://" + intent.getData().getHost()) + ", action: " + intent.getAction() + ", Categories: " + intent.getCategories());
		if (intent.getData() != null) {
			Uri data = intent.getData();
			List<String> parts = data.getPathSegments();
			// Expects exactly three path segments: number, media flag and password or "NO". For
			// /8001/0/NO the result is video with "8001"; for /8001/1/abc it is audio with
			// "8001*abc".
			if (parts.size() == 3) {
				final String confNumericId = parts.get(0);
				// A flag of "0" means video; any other value means audio.
				final boolean isVideo = (parts.get(1).equals("0")) ? true : false;
				final String confSipId = (parts.get(2).equalsIgnoreCase("NO") ? confNumericId :
						confNumericId + "*" + parts.get(2));
				Intent toConnect = new Intent();
				toConnect.setClass(context, ConnectActivity.class);
				toConnect.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isVideoCall", isVideo);
				// The screen gets the bare number; the password goes only into the dial string.
				bundle.putString("sipNumber", parts.get(0));
				toConnect.putExtras(bundle);
				startActivity(toConnect);
				new AsyncTask<Void, Integer, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						log.info(":onCreate : start dialout, confNumericId " + Utils.hidePassword(confSipId) + ", isVideo: " + isVideo);
						DialOutRetryHandler.getInstance().cancel();
						DialOutRetryHandler.getInstance().init();
						DialOutRetryHandler.getInstance().startDialing(confSipId,  isVideo);
						return null;
					}
				}.execute();
			} else {
				// Any other segment count, including zero, is logged and nothing is dialed.
				log.info("onCreate : parts is not 3 and not start dialout. parts: " + parts);
			}
		}
	}

	/**
	 * While any call state other than APP_NO_CALL is active, a link with data shows a toast and
	 * the launcher intent is started. joinMeetingViaWebEntrance still runs, and it returns early
	 * only for the incoming and established states.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log.info("onNewIntent: new intent with data: " + (intent.getData() == null ? null : intent.getData().getScheme() + "://" + intent.getData().getHost()));

		if (App.getCurrentAppState() != App.appState.APP_NO_CALL) {
			if (intent.getData() != null) {
				log.info("onNewIntent: intent.getData() is not null. show notification");
				Utils.showToastInNewThread(App.getInstance().getContext(), getString(R.string.connot_start_new_conference));
			}
			Intent launcher = new Intent(this, HexMeet.class);
			launcher.setAction(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(launcher);
		}
		joinMeetingViaWebEntrance(intent);
	}

	/**
	 * Rechecks the network warning, re-binds the push alias, refreshes the upgrade hint, and
	 * refreshes the dialing fragment when that tab is showing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		log.info("onResume()");
		DisplayNetworkStatusIfNeeded();
		RuntimeData.binddGetuiAlias();

		switch (App.getCurrentAppState()) {
		case APP_CALL_ESTABLISHED:
			log.warn("APP_CALL_ESTABLISHED: restore conversation");
			break;
		default:
			break;
		}

		showUpgradeHint(AboutActivity.isShowUpgradeHintOnMe());
		// dialingFrag is non-null here because onStart ran showTab for the current tab.
		if (currentTab.equals(HexMeetTab.DIALING)) {
			dialingFrag.refresh();
		}

		// Reapplies the bottom margin last chosen by hideTabs.
		if (contentLp != null) {
			final View content = findViewById(R.id.content);
			log.info("margin: " + contentLp.bottomMargin);
			content.setLayoutParams(contentLp);
		}

	}

	/**
	 * The first back press hides the SIP keyboard if it is showing. Otherwise a first press shows
	 * a toast and arms a 5-second window, and a second press inside it opens the home screen
	 * without finishing this activity. Both branches consume the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sipNumberKeyboard != null && sipNumberKeyboard.isKeyBoardVisible()) {
				sipNumberKeyboard.hide();
				return true;
			}

		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBackOncePressed) {
				isBackOncePressed = false;

				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
				return true;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isBackOncePressed = true;
						Utils.showToast(context.getApplicationContext(), getApplication().getString(R.string.again_exit,getApplication().getString(R.string.app_name)));
						// Disarms the double-press after 5000 ms, so a second press after 6
						// seconds only shows the toast again.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isBackOncePressed = false;
							}
						}, 5000);	
					}
				});
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isBackOncePressed = false;

	/**
	 * Re-shows the current tab so labels and fragment visibility match currentTab, then retries
	 * the cached invite only if meeting permission is granted.
	 */
	@Override
	protected void onStart() {
		log.debug("onStart()");
		isHexmeetViewInitialized = true;
		showTab(currentTab);

		if (PermissionWrapper.getInstance().checkMeetingPermission(this)) {
			joinMeetingToCall();
		} else {
			Utils.showToast(this, R.string.please_check_permission);
		}
		super.onStart();
	}

	// View
	public FragmentManager fragmentManager;
	public ConferenceListFrag conferenceListFrag;
	public DialingFrag dialingFrag;
	public ContactListFrag contactListFrag;
	public MeFrag meFrag;
	private TextView tabConference;
	private TextView tabDialing;
	private TextView tabContact;
	private TextView tabMe;
	private View digital_keyboard;
	
	/**
	 * Each tab label dispatches to onClick; the included keyboard layout is kept for
	 * newSipNumberKeyboard.
	 */
	private void initViews() {
		tabConference = (TextView) findViewById(R.id.conference);
		tabDialing = (TextView) findViewById(R.id.dialing);
		tabContact = (TextView) findViewById(R.id.contact);
		tabMe = (TextView) findViewById(R.id.me);

		tabConference.setOnClickListener(this);
		tabDialing.setOnClickListener(this);
		tabContact.setOnClickListener(this);
		tabMe.setOnClickListener(this);
		digital_keyboard = findViewById(R.id.include1);
		upgrade_hint = (ImageView) findViewById(R.id.upgrade_hint);
	}

	/**
	 * Binds a new keyboard to the given field and the included keyboard layout, replacing any
	 * earlier one.
	 */
	public void newSipNumberKeyboard(final EditText editText) {
		sipNumberKeyboard = new SipNumberKeyboard(editText, digital_keyboard);
	}

	public void showSipNumberKeyboard(final SipNumberKeyboard.OnHideListener listener) {
		sipNumberKeyboard.show(listener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.conference:
			showTab(HexMeetTab.CONFERENCE);
			break;
		case R.id.dialing:
			showTab(HexMeetTab.DIALING);
			break;
		case R.id.contact:
			showTab(HexMeetTab.CONTACT);
			break;
		case R.id.me:
			showTab(HexMeetTab.ME);
			break;

		default:
			break;
		}
	}

	/**
	 * Resets all four labels, hides every fragment created so far, then adds the chosen fragment
	 * on first use or shows it otherwise. This keeps exactly one fragment visible and each
	 * fragment a single instance. commitAllowingStateLoss lets the commit run after the state has
	 * been saved without throwing, at the risk of the change not being restored.
	 */
	public void showTab(HexMeetTab tab) {
		clearSelection();
		currentTab = tab;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);
		switch (tab) {
		case CONFERENCE:
			selectTabLabel(tabConference, R.drawable.tab_conference_selected);
			if (conferenceListFrag == null) {
				conferenceListFrag = new ConferenceListFrag();
				transaction.add(R.id.content, conferenceListFrag);
			} else {
				transaction.show(conferenceListFrag);
			}
			break;
		case DIALING:
			selectTabLabel(tabDialing, R.drawable.tab_dial_selected);
			if (dialingFrag == null) {
				dialingFrag = new DialingFrag();
				transaction.add(R.id.content, dialingFrag);
			} else {
				transaction.show(dialingFrag);
			}
			break;
		case CONTACT:
			selectTabLabel(tabContact, R.drawable.tab_contact_selected);
			if (contactListFrag == null) {
				contactListFrag = new ContactListFrag();
				transaction.add(R.id.content, contactListFrag);
			} else {
				transaction.show(contactListFrag);
			}
			break;
		case ME:
			// Opening the Me tab clears the stored upgrade-hint flag as well as the visible dot.
			AboutActivity.setUpgradeHintOnMe(false);
			showUpgradeHint(false);
			selectTabLabel(tabMe, R.drawable.tab_me_selected);
			if (meFrag == null) {
				meFrag = new MeFrag();
				transaction.add(R.id.content, meFrag);
			} else {
				transaction.show(meFrag);
			}
			break;
		default:
			break;
		}

		transaction.commitAllowingStateLoss();
	}

	/**
	 * 26 dp converted to pixels once, used as the icon width and height for every tab.
	 */
	private int tabAvatarSize = ScreenUtil.dp_to_px(26);
	private void selectTabLabel(TextView label, int icon) {
		Drawable drawable = getResources().getDrawable(icon);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set or
		// the icon does not show at the intended size.
		drawable.setBounds(0, 0, tabAvatarSize, tabAvatarSize);
		label.setCompoundDrawables(null, drawable, null, null);
		label.setTextColor(Color.parseColor("#f04848"));
	}

	private void unselectTabLabel(TextView label, int icon) {
		Drawable drawable = getResources().getDrawable(icon);
		drawable.setBounds(0, 0, tabAvatarSize, tabAvatarSize);
		label.setCompoundDrawables(null, drawable, null, null);
		label.setTextColor(Color.parseColor("#999999"));
	}

	/**
	 * Draws every tab in the unselected icon and grey before showTab highlights one.
	 */
	private void clearSelection() {
		unselectTabLabel(tabConference, R.drawable.tab_conference_unselected);
		unselectTabLabel(tabDialing, R.drawable.tab_dial_unselected);
		unselectTabLabel(tabContact, R.drawable.tab_contact_unselected);
		unselectTabLabel(tabMe, R.drawable.tab_me_unselected);
	}

	/**
	 * Hides only fragments already created; ones not yet made are added later by showTab.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (conferenceListFrag != null) {
			transaction.hide(conferenceListFrag);
		}
		if (dialingFrag != null) {
			transaction.hide(dialingFrag);
		}
		if (contactListFrag != null) {
			transaction.hide(contactListFrag);
		}
		if (meFrag != null) {
			transaction.hide(meFrag);
		}
	}
	
	/**
	 * INVISIBLE rather than GONE, so the hint keeps its space in the layout.
	 */
	public void showUpgradeHint(boolean show) {
		if (upgrade_hint != null) {
			upgrade_hint.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * After recreation the fragment manager re-attaches restored fragments during super.onCreate,
	 * before showTab runs. Rebinding the fields here makes showTab show those fragments instead of
	 * adding duplicates; only the first instance of each type is kept.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (conferenceListFrag == null && fragment instanceof ConferenceListFrag) {
			conferenceListFrag = (ConferenceListFrag) fragment;
		} else if (dialingFrag == null && fragment instanceof DialingFrag) {
			dialingFrag = (DialingFrag) fragment;
		} else if (contactListFrag == null && fragment instanceof ContactListFrag) {
			contactListFrag = (ContactListFrag) fragment;
		} else if (meFrag == null && fragment instanceof MeFrag) {
			meFrag = (MeFrag) fragment;
		}
	}

	// Util functions
	private void initContactList() {
		// load contacts data from SQLite
		final List<RestContact_> dbContacts = DatabaseHelper.getSession(context, DatabaseHelper.DatabaseType.CONTACT_LIST)
				.queryBuilder(RestContact_.class).list();
		// An empty or null local table clears App's contacts and fetches them from the server;
		// otherwise the stored rows are converted on a worker thread.
		if (dbContacts == null || dbContacts.size() == 0) {
			log.info("Hexmeet for initial installation: no any record in db");
			App.clearContacts();
			ApiClient.getContacts(new Callback<List<RestContact>>() {
				@Override
				public void onResponse(Call<List<RestContact>> call, Response<List<RestContact>> response) {
					log.info("Hexmeet online contacts loaded into App");
					List<RestContact> restContacts = response.body();
					if (restContacts == null) {
						return;
					}
					log.info("Hexmeet online restContacts "+response.body().toString());
					for (RestContact contact : restContacts) {
						// When both ids are 0, a contact is skipped so that id 0 is not taken as
						// the user's own contact.
						if (contact.getUserId() == 0 && SystemCache.getInstance().getLoginResponse().getId() == 0) {
							continue;
						}
						// The contact whose user id matches the logged-in id becomes the self
						// contact and refreshes the video avatar.
						if (contact.getUserId() == SystemCache.getInstance().getLoginResponse().getId()) {
							log.info("RuntimeData: set self contack ok");
							RuntimeData.setSelfContact(contact);
							AvatarLoader.updateVideoUserImage();
						}
						// Contacts with a null or blank call number are not added, since the call
						// number is the key in App.
						if (contact.getCallNumber() != null && !contact.getCallNumber().trim().equals("")) {
							App.addContact(contact.getCallNumber(), contact);
						}
					}
				}

				// Failures are ignored, so App's contacts stay cleared until another load.
				@Override
				public void onFailure(Call<List<RestContact>> call, Throwable t) {
				}
			});
		} else {
			log.info("db contacts loaded into App");
			// The rows are copied into a new list before the thread reads them.
			final List<RestContact_> restContacts = new ArrayList<>();
			for (RestContact_ dbContact : dbContacts) {
				restContacts.add(dbContact);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					log.info("db contacts loaded into App Thread");
					App.clearContacts();
					List<RestContact> contacts = new ArrayList<RestContact>();
					for (RestContact_ restContact : restContacts) {
						RestContact contact = Convertor.fromDbRestContact(restContact);
						contacts.add(contact);
					}
					for (RestContact contact : contacts) {
						// The database path skips every contact with user id 0 and matches self
						// against SystemCache.getUserId instead of the login response.
						if (contact.getUserId() == 0) {
							continue;
						}
						if (contact.getUserId() == SystemCache.getInstance().getUserId()) {
							log.info("RuntimeData: set self contack ok :"+SystemCache.getInstance().getUserId());
							RuntimeData.setSelfContact(contact);
							AvatarLoader.updateVideoUserImage();
						}
						if (contact.getCallNumber() != null && !contact.getCallNumber().trim().equals("")) {
							App.addContact(contact.getCallNumber(), contact);
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Refreshes the conference list on a push, except for the CCM server type.
	 */
	public void OnGetuiRefresh () {
		if (conferenceListFrag != null && !"CCM".equals(RuntimeData.getAppServerType())) {
			conferenceListFrag.refresh();
		}
	}

	/**
	 * Only the first failing check warns: disconnected with priority 3, otherwise an unreachable
	 * UCM with priority 2. When both checks pass, nothing is posted and any earlier text stays.
	 */
	public void DisplayNetworkStatusIfNeeded() {
		try {
			if (!NetworkUtil.isNetConnected(App.getInstance().getContext())) {
				log.warn("display warning message: network disconnected");
				warnNetworkStatus(3, getString(R.string.network_unconnected));
			} else if (!NetworkUtil.isUcmReachable()) {
				warnNetworkStatus(2, getString(R.string.ucm_unreachable));
			}
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}

	}

	/**
	 * Runs on the UI thread, so it may be called from any thread. Sets the bottom margin to 0 when
	 * the tabs are hidden and to 53 dp otherwise, and stores the params for onResume.
	 */
	public void hideTabs(final boolean isHide) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showUpgradeHint(false);// always hidden
				final View content = findViewById(R.id.content);// reset bottom
																// margin
				contentLp = (RelativeLayout.LayoutParams) content.getLayoutParams();
				contentLp.bottomMargin = isHide ? 0 : ScreenUtil.dp_to_px(53);
				content.setLayoutParams(contentLp);
			}
		});
	}
	/**
	 * Runs on the UI thread. An empty id only shows a toast. The screen receives the id and
	 * password separately, while the dialer gets id*password when a password is given; video is
	 * the opposite of isAudio.
	 */
	public void joinMeeting(final String confSipId, final String password , final boolean isAudio) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(TextUtils.isEmpty(confSipId)) {
					Utils.showToast(HexMeet.this, "params error");
					return;
				}
				try {
					Intent toConnect = new Intent();
					toConnect.setClass(context, ConnectActivity.class);
					toConnect.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isVideoCall", !isAudio? true : false);
					bundle.putBoolean("isFromDialing", true);
					bundle.putString("sipNumber", confSipId);
					bundle.putString("password", password);
					toConnect.putExtras(bundle);
					startActivity(toConnect);
					DialOutRetryHandler.getInstance().cancel();
					DialOutRetryHandler.getInstance().init();
					log.info("joinMeeting :"+(TextUtils.isEmpty(password) ? password : "******") +"、getSipname ："+confSipId);
					if(password == null || TextUtils.isEmpty(password)){
						DialOutRetryHandler.getInstance().startDialing(confSipId,  isAudio? false : true);
					}else{
						log.info("getjoinMeeting :"+"******" +"、getSipname ："+confSipId);
						DialOutRetryHandler.getInstance().startDialing(confSipId + "*" + password,  isAudio? false : true);
					}

				} catch (Exception e) {
					log.error("shareToWechat: " + e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Runs on the UI thread. Parses the share key as JSON into a RestMeeting; an empty key, a
	 * parse error or a share error each end in a toast.
	 */
	public void shareToWechat(final String sharekey) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(sharekey)) {
					Utils.showToast(HexMeet.this, R.string.empty_share);
					return;
				}

				try {
					RestMeeting meeting = JsonUtil.toObject(sharekey, RestMeeting.class);
					log.info("restmeeting "+meeting.getUrl());
					WeChat.share(HexMeet.this, meeting);
				} catch (Exception ex) {
					log.error("shareToWechat: " + ex.getMessage(), ex);
					Utils.showToast(HexMeet.this, R.string.share_failed);
				}
			}
		});
	}

	/**
	 * A meeting-permission result also triggers the floating-window permission check. A granted
	 * app permission lets the dialing fragment continue; a declined result is only logged here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PermissionWrapper.REQUEST_MEETING_PERMISSION) {
			PermissionWrapper.getInstance().hasFloatWindowPermission(this, true);
		}

		int status = PermissionWrapper.getInstance().processRequestPermissionsResult(requestCode, grantResults);

		if (requestCode == PermissionWrapper.REQUEST_HEXMEET_PERMISSION && status == PermissionWrapper.RESULT_GRANTED) {
			if (dialingFrag != null) {
				dialingFrag.onRequestPermissions();
			}
		} else if (status == PermissionWrapper.RESULT_DECLINED) {
			log.error("Read & Write SD card PERMISSION declined, shut down app");
		}
	}

	/**
	 * Unregisters from EventBus first so no event reaches the fragments while they are torn down,
	 * then destroys each fragment that exists and unregisters the screen receiver.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		log.info("onDestroy(): ");
		isHexmeetViewInitialized = false;
		if (conferenceListFrag != null) {
			conferenceListFrag.destroy();
		}
		if (dialingFrag != null) {
			dialingFrag.destroy();
		}
		if (contactListFrag != null) {
			contactListFrag.destroy();
		}
		if (meFrag != null) {
			meFrag.destroy();
		}

		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}

		super.onDestroy();
	}
	/**
	 * 强制登出
	 */

	public void forceLogout() {
		// Shows a dialog that cannot be cancelled, stamped with the current local time; its only
		// way out is OK, which logs out and returns to login.
		LayoutInflater lf = LayoutInflater.from(this);
		View forceLogoutView = lf.inflate(R.layout.alertdialog_force_logout, null);
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Transparent)).setView(forceLogoutView).create();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date currentTime = new Date(System.currentTimeMillis());
		String date = df.format(currentTime);
		log.info(",Date time : "+df.format(currentTime));
		TextView text = (TextView) forceLogoutView.findViewById(R.id.force_text) ;
		text.setText(getString(R.string.forced_return, date));
		dlg.setCancelable(false);
		// Sets the view again with zero spacing around it.
		dlg.setView(forceLogoutView, 0, 0, 0, 0); // set dialog layout for
												// compatibility
		dlg.show();
		final Button okButton = (Button) forceLogoutView.findViewById(R.id.force_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				log.info("Force logout ok");
				dlg.dismiss();
				setOnlyLogin();
			}

		});
	}

	/**
	 * Clears the login state, hangs up any call, logs out of the app service, opens the login
	 * screen and finishes this activity, in that order.
	 */
	private void setOnlyLogin () {
		LoginSetting lsetting = LoginSetting.getInstance();
		lsetting.setLoginState(0);
		App.getInstance().getAppService().hangUp();
		App.getInstance().getAppService().logout();
		LoginActvity.actionStart(this);
		finish();
	}

	/**
	 * On a successful file event with a path, reloads the avatar only while the Me fragment is
	 * resumed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFileMessageEven(FileMessageEvent event){
		 if (event.isSuccess() && !TextUtils.isEmpty(event.getFilePath())) {
			 if (meFrag != null && meFrag.isResumed()) {
			 	meFrag.loadAvatar();
			 }
			log.info("CallBack FileMessageEvent"+event.getFilePath());
		 }
	}

	/**
	 * ForceClear clears the login state and shows the forced logout dialog; SUCCESS hides the
	 * unregistered label; Failed shows it. Any other value is only logged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRegisterEvent(RegisterEvent event){
		log.info("onRegisterEvent :"+event.toString());
		final TextView register_sta = (TextView) findViewById(R.id.register_status);
		if(event == RegisterEvent.ForceClear){
			LoginSetting lsetting = LoginSetting.getInstance();
			lsetting.setLoginState(0);
			forceLogout();
		}else if(event == RegisterEvent.SUCCESS){
			register_sta.setVisibility(View.GONE);
		}else if(event == RegisterEvent.Failed){
			register_sta.setVisibility(View.VISIBLE);
			register_sta.setText(R.string.unregistered);
		}
	}

	/**
	 * Refreshes web tokens only for the CCM server type and a result code of 0.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(LoginResultEvent event){
		log.info("Hexmeet event : "+event.getCode());
		if(RuntimeData.getAppServerType() != null && RuntimeData.getAppServerType().equals("CCM") && event.getCode() == 0){
			updateLoginToken();
		}
	}

	// pushes the refreshed login token into the web views
	public void updateLoginToken(){
		// Each fragment is updated only while resumed; one that is paused keeps its old token
		// until a later login event.
		if (conferenceListFrag != null && conferenceListFrag.isResumed()) {
			conferenceListFrag.updateTokenForWeb();
		}else{
			log.info("conferenceListFrag not resume, so not update token to web view");
		}
		if(contactListFrag != null && contactListFrag.isResumed()){
			contactListFrag.updateTokenForWeb();
		}
	}

}
