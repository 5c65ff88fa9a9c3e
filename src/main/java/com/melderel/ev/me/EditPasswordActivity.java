/*
 * Changes the logged-in user's password through two server calls that answer by EventBus. The two
 * text watchers make the commit button clickable only while both fields have text. A click checks
 * the network, then checks both entries locally, disables the button and asks the app service to
 * validate the new password. A ValidatePwdEvent of "PASS_CHECK" sends updatePassword with the
 * stored old password. The UserPasswordEvent that follows re-enables the button and closes the
 * screen on success. Registering with EventBus in onCreate and unregistering in onDestroy limits
 * event delivery to the activity's lifetime.
 */
package com.melderel.ev.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.event.UserPasswordEvent;
import com.melderel.ev.login.EditTextWithDel;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.model.PasswordRule;
import com.melderel.ev.model.ValidatePwdEvent;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditPasswordActivity extends BaseActivity {

    private LinearLayout backImage;
    private Activity context;
    private AlertDialog changePwdBulid;
    private TextView username;
    private EditTextWithDel password_new;
    private EditTextWithDel password_confirm;
    private TextView commitButton;
    private  SharedPreferences sp;
    private TextView tips;


    /**
     * Starts this screen with the given value as the "password" extra.
     */
    public static void actionStart(Context context, String password) {
        Intent intent = new Intent(context, EditPasswordActivity.class);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.password_layout);
        // Registered before any service call below, so responses to the policy request and to
        // later clicks can reach the @Subscribe methods.
        EventBus.getDefault().register(this);
        context = this;
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);

        backImage = (LinearLayout) findViewById(R.id.back_icon);
        commitButton = findViewById(R.id.password_commit);
        // Starts unclickable; the watchers turn clicks on once both fields have text.
        commitButton.setClickable(false);
        Intent intent = getIntent();
        String password = intent.getStringExtra("password");
        username = (TextView) findViewById(R.id.username);
        password_new = (EditTextWithDel) findViewById(R.id.password);
        password_confirm = (EditTextWithDel) findViewById(R.id.password_confirm);
        tips = (TextView) findViewById(R.id.tips);
        password_new.addTextChangedListener(newPasswordWatcher);
        password_confirm.addTextChangedListener(confirmPasswordWatcher);
        // Only a "CCM" server shows the policy hint. When no rule is cached yet, it is requested
        // first (the engine answers at once).
        if(RuntimeData.getAppServerType()!=null&&RuntimeData.getAppServerType().equals("CCM")){
            if(SystemCache.getInstance().getPasswordRule()==null){
                App.getInstance().getAppService().passwordPolicy();
                log.info("EditPassword passwordrule is null:");
            }
            if(SystemCache.getInstance().getPasswordRule()!=null){
                tips.setVisibility(View.VISIBLE);
                // The message text comes from the static PasswordRule getters, while the null
                // check above looks at the cached rule in SystemCache.
                String tx = getString(R.string.break_specialchars, PasswordRule.getMinLength(), PasswordRule.getMaxLength(), PasswordRule.getType(), PasswordRule.getSpecial());
                tips.setText(tx);
            }
        }
        username.setText(LoginSetting.getInstance().getUserName());
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            private String password;
            @Override
            public void onClick(View v) {

                // The network check comes first, so offline clicks only show a toast and never
                // reach validation.
                if (!SystemCache.getInstance().isNetworkConnected()) {
                    Utils.showToast(EditPasswordActivity.this, R.string.network_unconnected);
                    return;
                }

                // Because of ||, the checks run when at least one field has text; if both are
                // empty the click does nothing. With new "" and confirm "abcd", the new field
                // fails the length test below and the format toast shows.
                if(!"".equals(password_new.getText().toString()) || !"".equals(password_confirm.getText().toString())) {
                    // Both entries must be 4 to 16 characters long and contain no space: "abc"
                    // (length 3) or "ab cd" (contains a space) gives the format error, while
                    // "abcd" passes.
                    if (!(password_new.getText().toString().length() > 16 || password_new.getText().toString().length() < 4 ||
                            password_new.getText().toString().contains(" ") || password_confirm.getText().toString().length() > 16 ||
                            password_confirm.getText().toString().length() < 4 || password_confirm.getText().toString().contains(" "))) {
                        // On a mismatch only a toast is shown and the button stays enabled for
                        // another try.
                        if (!password_new.getText().toString().equals(password_confirm.getText().toString())) {
                            Utils.showToast(EditPasswordActivity.this, R.string.passwords_donot_match);
                        } else {
                            // Disabled so the request cannot be repeated. validatePwd re-enables
                            // it on a BREAK_* result and onUserPasswordEvent re-enables it; any
                            // other result leaves it disabled.
                            commitButton.setEnabled(false);
                            Log.i("updatePassword", "onClick");
                            // Sends the confirm text, which at this point equals the new password.
                            App.getInstance().getAppService().validatePassword(password_confirm.getText().toString());
                        }
                    } else {
                        Utils.showToast(EditPasswordActivity.this, R.string.password_format_error);
                    }
                }
            }
        });
    }

    /**
     * Blocks clicks on v for 2000 ms and then makes it clickable again, with the callback posted
     * to the looper of the calling thread.
     */
    private void disabledView(final View v) {
        v.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 2000);
    }


    /**
     * Delivered on the main thread, so it can touch views and show toasts directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPasswordEvent(UserPasswordEvent event) {
        Log.i("onUserPasswordEvent", "onUserPasswordEvent: " + event.isSuccess());
        // Re-enabled before the outcome is checked, so both success and failure allow another
        // submit.
        commitButton.setEnabled(true);
        if (event != null) {
            if (event.isSuccess()) {
                Utils.showToast(this, R.string.update_password_success);
                finish();
            } else {
                Utils.showToast(this, R.string.update_password_failed);
                log.error("User rename failed: [" + event.getMessage() + "]");
            }
        }
    }
    /**
     * Checks both fields, not just the one that changed, so the button is clickable only while
     * both have text; its colour switches between dialog_submit and qos_type.
     */
    TextWatcher newPasswordWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if ("".equals(password_new.getText().toString()) || "".equals(password_confirm.getText().toString())) {
                commitButton.setTextColor(getResources().getColor(R.color.dialog_submit));
                commitButton.setClickable(false);
            } else {
                commitButton.setTextColor(getResources().getColor(R.color.qos_type));
                commitButton.setClickable(true);
            }
        }
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    };
    /**
     * Uses the same clickable rule as newPasswordWatcher, but the text colour stays the same in both
     * branches.
     */
    TextWatcher confirmPasswordWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if ("".equals(password_new.getText().toString()) || "".equals(password_confirm.getText().toString())) {
                commitButton.setTextColor(Color.parseColor("#f04848"));
                commitButton.setClickable(false);
            } else {
                commitButton.setTextColor(Color.parseColor("#f04848"));
                commitButton.setClickable(true);
            }
        }
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    };

    /**
     * Handles the server's answer to validatePassword on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void validatePwd(ValidatePwdEvent event) {
        log.info("EditPasswordActivity validatePwd :"+event);
        String passwordValidationResult = event.getPasswordValidationResult();
        log.info("EditPasswordActivity passwordValidationResult :"+passwordValidationResult);
        // A null result is only logged, and the button stays disabled.
        if (passwordValidationResult != null) {
            if("PASS_CHECK".equals(passwordValidationResult)){
                // The old password comes from LoginSetting and the new one from the confirm field.
                // The button stays disabled until onUserPasswordEvent runs.
                App.getInstance().getAppService().updatePassword(LoginSetting.getInstance().getPassWord(), password_confirm.getText().toString());
            } else if ("BREAK_SPECIALCHARS".equals(passwordValidationResult)||"BREAK_TYPECOUNT".equals(passwordValidationResult)||"BREAK_MAXLENGTH".equals(passwordValidationResult)||"BREAK_MINLENGTH".equals(passwordValidationResult)) {
                commitButton.setEnabled(true);
                if(SystemCache.getInstance().getPasswordRule()!=null){
                    String string = getString(R.string.break_specialchars, PasswordRule.getMinLength(), PasswordRule.getMaxLength(), PasswordRule.getType(), PasswordRule.getSpecial());
                    Utils.showToast(this, string);
                }  else {
                    log.info("EditPasswordActivity passwordrule is null:");
                }

            }

        }
    }

    /**
     * Unregisters so that events sent after destruction are not delivered to this activity. The
     * dialog is cancelled only if one was ever created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changePwdBulid != null) {
            changePwdBulid.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
