package com.melderel.ev;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.melderel.ev.login.LoginActvity;
import com.melderel.ev.login.LoginResultEvent;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.utils.Utils;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher. With a saved login that can sign in again it signs in through the engine and goes
 * on to the main screen; otherwise, or when that sign-in fails, it goes to the login screen.
 */
public class SplashActivity extends Activity {
	private Logger LOG = Logger.getLogger(getClass());
	private Handler handler = new Handler();
	/**
	 * Set just before autoLogin is sent. A LoginResultEvent that comes earlier, or a second one
	 * after the first, is ignored.
	 */
	private boolean loginSent = false;

	// App binds AppService asynchronously, so the sign-in waits until the service is there
	private Runnable autoLoginTask = new Runnable() {
		@Override
		public void run() {
			if (App.getInstance().getAppService() == null) {
				// Polls every 100 ms with no limit until the service is bound. onDestroy cancels a
				// pending poll.
				handler.postDelayed(this, 100);
				return;
			}
			loginSent = true;
			App.getInstance().getAppService().autoLogin();
			Utils.getUcmVersion();
			Utils.getFeatureControl();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Returns before the EventBus registration, which is why onDestroy checks isRegistered
		// before unregistering.
		if (LoginSetting.getInstance().cannotAutoLogin()) {
			LOG.info("no saved login, to the login screen");
			toLogin();
			return;
		}
		EventBus.getDefault().register(this);
		handler.post(autoLoginTask);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(LoginResultEvent event) {
		LOG.info("onLoginEvent: " + event);
		if (!loginSent) {
			return;
		}
		loginSent = false;
		// Code 0 is success. Any other code shows the event's message and opens the login screen.
		if (event.getCode() == 0) {
			LoginSetting.getInstance().setLoginState(LoginSetting.LOGIN_SUCCESS);
			HexMeet.actionStart(this);
			// Finished so that Back from the main screen does not return to the splash.
			finish();
		} else {
			Utils.showToast(getApplicationContext(), event.getMessage());
			toLogin();
		}
	}

	private void toLogin() {
		LoginActvity.actionStart(this);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending poll, so that autoLogin is never sent after the activity is gone.
		handler.removeCallbacks(autoLoginTask);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
