/*
 * Lets a user create an account on a chosen server. Tapping register shows a progress indicator
 * and calls registerAccount, which checks the server field, builds the request and sends it
 * through ApiClient. The callback hides the progress. On success it stores the entered server,
 * port, user name and password in LoginSetting and shows a dialog whose OK button leaves the
 * screen. On an error reply or a network failure it shows a failure dialog, which a background
 * thread closes after three seconds.
 */
package com.melderel.ev.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestErrorMessage;
import com.melderel.ev.api.model.RestRegisterReq;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.utils.ProgressUtil;
import com.melderel.ev.utils.SHA1;
import com.melderel.ev.utils.Utils;

import java.io.IOException;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {
    private EditTextWithDel mServer;
    private EditTextWithDel mUsername;
    private EditTextWithDel mPassword;
    private EditTextWithDel mPort;
    private Button mRegister;

    private ProgressUtil progress;
    private ImageView register_back;
    private Logger LOG = Logger.getLogger(RegisterActivity.class);
    private String port;
    private String username;
    private AlertDialog dialog;
    private ImageView mIcon;
    private TextView mMessage;
    private Button mOk;
    private TextView mSuccessText;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        mServer = (EditTextWithDel) findViewById(R.id.server);
        mUsername = (EditTextWithDel) findViewById(R.id.username);
        mPassword = (EditTextWithDel) findViewById(R.id.password);
        mPort = (EditTextWithDel) findViewById(R.id.port);
        mRegister = (Button) findViewById(R.id.register);
        register_back = (ImageView) findViewById(R.id.register_back);

        // Forces the port and server rows to show, whatever the layout sets as their default
        // visibility.
        findViewById(R.id.rl_port).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_server).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_server_underline).setVisibility(View.VISIBLE);

        mServer.setText("");

        // Built with 1000 * 60 = 60 000 ms, a Runnable that toasts register_failed, and the
        // registered string as its text.
        progress = new ProgressUtil(this, 1000 * 60, new Runnable() {
            @Override
            public void run() {
                Utils.showToast(RegisterActivity.this, R.string.register_failed);
            }
        }, getString(R.string.registered));
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress appears before validation, so each early return in registerAccount
                // has to dismiss it, as the empty-server branch does.
                progress.show();
                registerAccount();
            }
        });
        register_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void registerAccount() {
        String mserver = mServer.getText().toString();
        // Only an exactly empty field is rejected; a field holding just spaces goes on to the
        // request.
        if ("".equals(mserver)) {
            progress.dismiss();
            Utils.showToast(this, R.string.server_content_not_empty);
            return;
        }

        port = mPort.getText().toString();
        // The port is joined to the request address only. For example, "meet.test" and "8443" give
        // "meet.test:8443", while loginCache still reads the two fields separately.
        if (!"".equals(mPort.getText().toString())) {
            mserver = mserver + ":" + port;
        }

        username = mUsername.getText().toString();
        if ("".equals(username)) {
            username = "";
        }
        String password = "";
        // An empty password is sent as an empty string without hashing; otherwise the SHA1.hash of
        // the typed text is sent.
        if (!"".equals(mPassword.getText().toString())) {
            password = SHA1.hash(mPassword.getText().toString());
        }

        RestRegisterReq registerReq = new RestRegisterReq();
        registerReq.setUsername(username);
        registerReq.setPassword(password);
        // The display name is the same string as the user name.
        registerReq.setDisplayName(username);

        ApiClient.register(mserver, registerReq, new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                LOG.info("response : " + response.isSuccessful());
                // The progress is dismissed first on every path of the callback, so it is gone
                // even if reading the error body later throws.
                dismiss();
                if (response.isSuccessful()) {
                    loginCache();
                    showDialog(true, "");
                } else {
                    try {
                        // The error body is read as a string and parsed. If reading throws
                        // IOException, only the stack trace is printed and no dialog appears.
                        RestErrorMessage errorMessage = ApiClient.fromErrorJson(response.errorBody().string());
                        LOG.info("restError getErrorCode : " + errorMessage.getErrorCode() + ",getErrorInfo:" + errorMessage.getErrorInfo());
                        showDialog(false, errorMessage.getErrorInfo());
                        // Failure dialogs close themselves after three seconds, while the success
                        // dialog stays until OK is tapped.
                        closeDialog();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable e) {
                LOG.info("throwable : " + e);
                dismiss();
                showDialog(false, getString(R.string.register_failed));
                closeDialog();
            }
        });
    }

    private void dismiss() {
        progress.dismiss();
    }

    /**
     * Sleeps three seconds on a new thread, then dismisses the dialog held in the field at that
     * moment if it is still showing.
     */
    private void closeDialog() {
        new Thread() {
            public void run() {
                super.run();
                //这个sleep就是给它隔断
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Stores the plain typed password, not the hash sent to the server. The server is stored
     * without the port, so getServerFullURL later joins the two again; for example, "meet.test"
     * and "8443" are stored apart. Also flags in SystemCache that an account was registered.
     */
    private void loginCache() {
        SystemCache.getInstance().setRegisterAccount(true);
        LoginSetting.getInstance().setPort(port);
        LoginSetting.getInstance().setUserName(username);
        LoginSetting.getInstance().setPassWord(mPassword.getText().toString());
        LoginSetting.getInstance().setLoginServer(mServer.getText().toString());

    }

    /**
     * Success dialogs cannot be cancelled by back or an outside tap, so the user leaves through
     * OK; failure dialogs can be cancelled. The icon's selected state follows isSuccess.
     */
    public void showDialog(boolean isSuccess, String message) {
        // a screen the user has left has no window to show it on
        if (isFinishing() || isDestroyed()) {
            return;
        }
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(!isSuccess);
        dialog.setCanceledOnTouchOutside(!isSuccess);
        View contentView = View.inflate(this, R.layout.dialog_register, null);
        dialog.setView(contentView);
        mIcon = (ImageView) contentView.findViewById(R.id.icon);
        mSuccessText = (TextView) contentView.findViewById(R.id.success_text);
        mMessage = (TextView) contentView.findViewById(R.id.message);
        mOk = (Button) contentView.findViewById(R.id.ok);
        mIcon.setSelected(isSuccess);
        mOk.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        mMessage.setText(isSuccess ? getString(R.string.backlogin) : message);
        mSuccessText.setText(getString(isSuccess ? R.string.register_success : R.string.register_failed));
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back from this screen, then closes the dialog.
                onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window is fetched after show(). It gets a transparent background and is centred at
        // the dp_240 by dp_150 dimensions.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            attributes.gravity = Gravity.CENTER;
            attributes.width = getResources().getDimensionPixelOffset(R.dimen.dp_240);
            attributes.height = getResources().getDimensionPixelOffset(R.dimen.dp_150);
            dialog.getWindow().setAttributes(attributes);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress when the screen stops being visible, so it does not stay up past the
        // activity.
        if (progress != null) {
            progress.dismiss();
        }
    }
}
