/*
 * Collects a server address, conference number, optional numeric password and display name, then
 * places an anonymous call to that conference. The join button leads to startDialing, which reads
 * and trims the fields, and then to checkParameter, which shows a message and stops at the first
 * invalid value. When every check passes, it opens AnonymousCallActivity with the number, resets
 * DialOutRetryHandler, builds the dial string from the fields, registers with the display name and
 * starts the call. The back button simply goes back, and permission results are handed to
 * PermissionWrapper.
 */
package com.melderel.ev.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melderel.ev.App;
import com.melderel.ev.PermissionWrapper;
import com.melderel.ev.R;
import com.melderel.ev.utils.DialOutRetryHandler;
import com.melderel.ev.utils.StateUtil;
import com.melderel.ev.utils.Utils;
import com.melderel.ev.widget.ClearEditText;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class AnonymousJoinMeetActivity extends AppCompatActivity implements View.OnClickListener {
    private Logger LOG = Logger.getLogger(this.getClass());

    private ImageView backBtn;
    private ClearEditText anonymousServer;
    private ClearEditText anonymousNumber;
    private ClearEditText anonymousUsername;
    private ClearEditText anonymousPassword;
    private Button anonymousJoinmeet;

    private String password;

    private String serverAddress;
    private String number;
    private String displayName;

    private Activity context;
    private SharedPreferences.Editor editor;

    private TelephonyManager telephonyMgr;

    /**
     * Starts this screen from any context with a plain intent that carries no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AnonymousJoinMeetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateUtil.setStatusBar(this, true, false);
        setContentView(R.layout.anonymous_join_meet);
        context = this;
        // Logs are initialised when either permission check passes.
        if (PermissionWrapper.getInstance().checkHexMeetPermission(this) || PermissionWrapper.getInstance().checkMeetingPermission(this)) {
            App.getInstance().initLogs();
        }
        initView();

        telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        anonymousServer = (ClearEditText) findViewById(R.id.anonymousServer);
        anonymousNumber = (ClearEditText) findViewById(R.id.anonymous_number);
        anonymousUsername = (ClearEditText) findViewById(R.id.anonymous_username);
        anonymousPassword = (ClearEditText) findViewById(R.id.anonymous_password);
        anonymousJoinmeet = (Button) findViewById(R.id.anonymous_joinmeet);

        backBtn.setOnClickListener(this);
        anonymousJoinmeet.setOnClickListener(this);

        // Applies a thread policy that allows every operation on the calling thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        anonymousJoinmeet.setBackgroundResource(R.drawable.btn_red);
    }


    private void startDialing() {
        serverAddress = anonymousServer.getText().toString().trim();
        number = anonymousNumber.getText().toString().trim();
        password = anonymousPassword.getText().toString().trim();
        displayName = anonymousUsername.getText().toString().trim();
        // The password is written to the log only as "***" when it is present, or as an empty
        // value when it is absent.
        LOG.info("startDialing getParameter :" + "serverAddress ," + serverAddress + "," + "displayName," + displayName +
                "," + "number," + number + "," + "password," + (StringUtils.isEmpty(password) ? "" : "***"));
        checkParameter();
    }


    /**
     * Check parameters.
     * Validates the server address, the conference number and the password;
     * on invalid input the user is prompted, otherwise the call is started.
     */
    private void checkParameter() {
        // Any space inside the address is rejected; spaces at the ends are already gone because
        // startDialing trimmed every field.
        if (serverAddress.indexOf(" ") != -1) {
            Utils.showToastWithCustomLayout(context, context.getString(R.string.no_blank_in_server_address));
            return;
        }

        if (StringUtils.isEmpty(number)) {
            LOG.info("number is empty!");
            Utils.showToastWithCustomLayout(context, context.getString(R.string.input_call_number));
            return;
        } else {
            // The pattern allows zero or more digits, so "1234" passes and "12a4" fails; an empty
            // password also matches and is treated as no password.
            Pattern pattern = Pattern.compile("[0-9]*");
            if (!pattern.matcher(number).matches()) {
                LOG.info(" number: " + number + " NOT match format: " + R.string.number_format);
                Utils.showToast(this, R.string.number_format);
                return;
            }
            if (!pattern.matcher(password).matches()) {
                LOG.info(" number: " + number + " NOT match format: " + R.string.number_format);
                Utils.showToast(this, R.string.error_password);
                return;
            }
        }

        LOG.info("userName is empty! + " + displayName);
        // An empty server address is rejected only after the number and password checks, so a bad
        // number is reported first.
        if (serverAddress.equals("")) {
            Utils.showToastWithCustomLayout(context, context.getString(R.string.please_enter_server_address));
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, AnonymousCallActivity.class);
        // With this flag the call screen is not kept in the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();
        bundle.putString("sipNumber", number);
        intent.putExtras(bundle);
        startActivity(intent);

        final String url;
        // Cancelling before init clears any dial attempt still in progress, so only the new call
        // is retried.
        DialOutRetryHandler.getInstance().cancel();
        DialOutRetryHandler.getInstance().init();
        // With a password the dial string is number*password@server, e.g. "1234*56@host"; without
        // one it is "1234@host".
        if (!StringUtils.isEmpty(password)) {
            url = number + "*" + password + "@" + serverAddress;
        } else {
            url = number + "@" + serverAddress;
        }
        // The URL is logged through hidePassword so the password part is not written as typed.
        LOG.info("getUrl :" + Utils.hidePassword(url));
        // Registration uses the display name the user typed, which may be empty because nothing
        // checks it.
        App.getInstance().getAppService().registerSIPServer(displayName);
        // The call is started with the second argument set to true.
        DialOutRetryHandler.getInstance().anonymousCalling(url, true);
    }


    @Override
    public void onClick(View v) {
        // Only the back button and the join button are handled; clicks on any other view do
        // nothing.
        switch (v.getId()) {
            case R.id.back_btn:
                this.onBackPressed();
                break;
            case R.id.anonymous_joinmeet:
                LOG.info("anonymousJoinmeet is click:");
                startDialing();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the back button is made focusable again.
        backBtn.setFocusable(true);
    }

    /**
     * Character filtration
     * @param str
     * @return  true if the string only contains letters, digits, dots or CJK characters, otherwise false
     */
    public static boolean stringFilter(String str) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9.\u4E00-\u9FA5]+$");
        return Pattern.matches("^[a-zA-Z0-9.\u4E00-\u9FA5]+$", str);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LOG.info("permissions : " + requestCode);
        // Request code 113 additionally triggers the float window permission check, and every
        // result is then passed to processRequestPermissionsResult.
        if (requestCode == 113) {
			PermissionWrapper.getInstance().hasFloatWindowPermission(this,true);
        }
        PermissionWrapper.getInstance().processRequestPermissionsResult(requestCode,grantResults);
    }

}
