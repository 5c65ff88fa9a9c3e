/*
 * Handles an invite link: reads its path segments, caches invite number, call type and password in
 * SystemCache, then either falls back to SplashActivity or auto-logs in and opens HexMeet. If the
 * app service is not bound yet, a background thread polls once a second until it is, then starts
 * auto-login. The login outcome arrives as a LoginResultEvent on the main thread through EventBus,
 * which the activity joins in onCreate and leaves in onDestroy. onLoginEvent reuses the parts list
 * kept by inviteUri.
 */
package com.melderel.ev;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.login.LoginResultEvent;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.utils.Utils;

import java.util.List;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class InviteActivity extends Activity {
	public Logger LOG = Logger.getLogger(getClass());
	private List<String> parts;
	private GifImageView invite_gif;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invite);

		// When permission is not yet granted, log setup is left to onRequestPermissionsResult.
		if(PermissionWrapper.getInstance().checkMeetingPermission(this)){
			App.getInstance().initLogs();
		}

		// Registered before inviteUri so that a login result posted during auto-login reaches
		// onLoginEvent.
		EventBus.getDefault().register(this);
		invite_gif = (GifImageView) findViewById( R.id.invite_gif);

		inviteUri();
	}

	private void inviteUri(){
		Uri uri = getIntent().getData();
		// Only scheme and host are logged, so the path segments holding the password never reach
		// the log.
		LOG.info("data : " + (uri == null ? null : uri.getScheme() + "://" + uri.getHost()));

		if (uri == null) {
			startAppFromSplash();
			
		}else{
			// Path segments: invite number, call type ("0" marks a video invite), password
			parts          = uri.getPathSegments();
			LOG.info("invite uri : " + uri.getHost() +",size: " +parts.size());
			if(parts.size() < 3){
				startAppFromSplash();
				return;
			}
				boolean videoInvite = parts.get(1).equals("0");
				SystemCache.getInstance().setInviteNumber(parts.get(0));
				SystemCache.getInstance().setInviteVideo(videoInvite);
				// A password segment of NO, in any letter case, is stored as null.
				SystemCache.getInstance().setInvitepwd(parts.get(2).equalsIgnoreCase("NO") ? null : parts.get(2));
			
			LOG.info("setInvitepwd");
			// With four or more segments the values above stay cached, but the splash screen is
			// shown instead of auto-login.
			if(parts.size() != 3){
				startAppFromSplash();
			}else{

				if(!LoginSetting.getInstance().cannotAutoLogin()){
					LOG.info("Logsetting.getInstance :" + LoginSetting.getInstance().cannotAutoLogin());
					if (App.getInstance().getAppService() == null) {
						App.getInstance().bindAppService();
						invite_gif.setVisibility(View.VISIBLE);
						// Polls off the main thread, and the autoLogin result is delivered later
						// through onLoginEvent.
						new  Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// binding may take longer than a second
									do {
										Thread.sleep(1000);
									} while (App.getInstance().getAppService() == null);
									App.getInstance().getAppService().autoLogin();

									Utils.getUcmVersion();
									Utils.getFeatureControl();
								} catch (InterruptedException e) {

									e.printStackTrace();
								}


							}
						}).start();

					} else {
						setCanAutoLogin();
					}
				}else{
					startAppFromSplash();
				}

			}			
		}		
	}

    private void setCanAutoLogin(){
			// With a cached login response the meeting screen opens at once; otherwise autoLogin
			// runs and onLoginEvent completes the flow.
			if(parts.size() == 3 && SystemCache.getInstance().getLoginResponse() != null){
				HexMeet.actionStart(InviteActivity.this);
				finish();
			} else {
				App.getInstance().getAppService().autoLogin();
			}
	}
    
	private void startAppFromSplash(){
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(LoginResultEvent event) {
		LOG.info(" getLoginEvent  :" + event);

		// Only code 0 proceeds; any other code leaves this activity open.
		if (event.getCode() == 0) {
			if(parts.size() == 3){
				SystemCache.getInstance().setInviteNumber(parts.get(0));
				boolean videoInvite = parts.get(1).equals("0");
				SystemCache.getInstance().setInviteVideo(videoInvite);
				HexMeet.actionStart(InviteActivity.this);
			}

			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Granted results start logging, declined ones close the activity, and any other result is
		// ignored.
		int processRequestPermissionsResult = PermissionWrapper.getInstance().processRequestPermissionsResult(requestCode,grantResults);
		LOG.info("Invite PermissionWrapper ");
		if(processRequestPermissionsResult == PermissionWrapper.RESULT_GRANTED) {
			App.getInstance().initLogs();
		}
		if(processRequestPermissionsResult == PermissionWrapper.RESULT_DECLINED){
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
