/*
 * Invitation prompt that is shown even over the lock screen, names the caller from the callName
 * extra and closes itself after a timeout. Each instance adds itself to a static list in onCreate
 * and removes itself in onDestroy. This lets closeAllMenus finish whichever prompts are still
 * open.
 */
package com.melderel.ev;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PopupMenuActivity extends Activity {
	private final static String tag = "PopupMenuActivity";

	private boolean mIsVideoCall = false;
	private String mCallUri;
	
	private Handler closeHandler = new Handler();
	private Runnable closeTask = null;
	/**
	 * Static, so it outlives each instance; entries are removed only in onDestroy.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void closeAllMenus() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	private Logger log = Logger.getLogger(getClass());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window wd = getWindow();
		wd.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		wd.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Touches outside the window do not dismiss the prompt.
		this.setFinishOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.popupmenu_activity);

		Bundle bundle = this.getIntent().getExtras();

		// If the extras are missing, the exception is only logged and both fields keep their
		// defaults, null and false.
		try {
			mCallUri = bundle.getString("callName");
			mIsVideoCall = bundle.getBoolean("VideoCall");
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}

		TextView tv = (TextView) findViewById(R.id.hint);
		// The caller is shown in square brackets between two localized strings.
		String string = getString(R.string.come_from) + "[" + mCallUri + "]"
				+ getString(R.string.invitation);
		tv.setText(string);

		final Button menutiem0 = (Button) findViewById(R.id.menutiem0);

		final Button menutiem1 = (Button) findViewById(R.id.menutiem1);
		menutiem1.setText(getString(R.string.audio_response));

		final Button menutiemx = (Button) findViewById(R.id.menutiemx);
		menutiemx.setText(getString(R.string.reject));

		// Close automatically in 130 seconds
		closeTask = new Runnable() {
			public void run() {
				finish();
			}
		};
		closeHandler.postDelayed(closeTask, 120000 + 10 * 1000);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}
}
