/*
 * Drives the sign-in screen. login checks the account, password and server address, stores account
 * and password in LoginSetting, builds LoginParams with the stored server and port, and passes
 * them to sendLogin, which waits for the app's service before calling loginInThread. The answer
 * arrives on the main thread as a LoginResultEvent through EventBus; code 0 opens the next screen,
 * anything else shows the event's message.
 */
package com.melderel.ev.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.HexMeet;
import com.melderel.ev.R;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.utils.Utils;
import com.melderel.ev.widget.ClearEditText;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The login screen: account and password, signed in through AppService on the server of the
 * server setting; the result comes back as a LoginResultEvent. It also leads to the server
 * setting, the registration and the join without an account.
 */
public class LoginActvity extends Activity implements View.OnClickListener {
    private Logger LOG = Logger.getLogger(LoginActvity.class);
    private ClearEditText mAccount;
    private ClearEditText mPassword;
    private TextView mMessage;
    private Handler handler = new Handler();
    /**
     * Set when this screen sends a login and cleared by the first result, so LoginResultEvents
     * posted while no login from here is pending are ignored.
     */
    private boolean loginSent = false;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginActvity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAccount = (ClearEditText) findViewById(R.id.login_account);
        mPassword = (ClearEditText) findViewById(R.id.login_password);
        mMessage = (TextView) findViewById(R.id.login_message);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_setting_server).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_anonymous_join).setOnClickListener(this);

        mAccount.setText(LoginSetting.getInstance().getUserName());
        // Unregistered only in onDestroy, so a result still reaches this screen while it is paused
        // behind another activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // an account just registered comes back filled in
        if (SystemCache.getInstance().isRegisterAccount()) {
            SystemCache.getInstance().setRegisterAccount(false);
            mAccount.setText(LoginSetting.getInstance().getUserName());
            mPassword.setText(LoginSetting.getInstance().getPassWord());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_setting_server:
                SettingServerActivity.actionStart(this);
                break;
            case R.id.login_register:
                RegisterActivity.actionStart(this);
                break;
            case R.id.login_anonymous_join:
                AnonymousJoinMeetActivity.actionStart(this);
                break;
        }
    }

    private void login() {
        // Only the account is trimmed; the password is used exactly as typed.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Checks run in the order account, password, server; the first empty one shows its message
        // and stops the login before anything is stored or sent.
        if (TextUtils.isEmpty(account)) {
            showMessage(getString(R.string.login_account_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showMessage(getString(R.string.login_password_empty));
            return;
        }
        if (TextUtils.isEmpty(LoginSetting.getInstance().getLoginServer())) {
            showMessage(getString(R.string.please_enter_server_address));
            return;
        }
        // AppService.autoLogin signs in again later from what is stored here
        LoginSetting.getInstance().setUserName(account);
        LoginSetting.getInstance().setPassWord(password);

        final LoginParams params = new LoginParams();
        params.setServer(LoginSetting.getInstance().getLoginServer());
        params.setPort(LoginSetting.getInstance().getPort());
        params.setUser_name(account);
        params.setPassword(password);
        LOG.info("login: " + params);
        showMessage(getString(R.string.login_signing_in));
        // Set before sending so that onLoginEvent accepts the result.
        loginSent = true;
        sendLogin(params);
    }

    // App binds AppService asynchronously, so the login waits until the service is there
    private void sendLogin(final LoginParams params) {
        // Until the service is bound, the call retries itself every 100 ms on the main thread with
        // the same params, with no limit on attempts.
        if (App.getInstance().getAppService() == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendLogin(params);
                }
            }, 100);
            return;
        }
        App.getInstance().getAppService().loginInThread(params);
        Utils.getUcmVersion();
        Utils.getFeatureControl();
    }

    private void showMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginResultEvent event) {
        LOG.info("onLoginEvent: " + event);
        if (!loginSent) {
            return;
        }
        loginSent = false;
        // A code of 0 means success; any other code keeps the user here.
        if (event.getCode() == 0) {
            LoginSetting.getInstance().setLoginState(LoginSetting.LOGIN_SUCCESS);
            HexMeet.actionStart(this);
            finish();
        } else {
            showMessage(event.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending sendLogin retry so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
