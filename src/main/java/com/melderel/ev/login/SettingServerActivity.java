/*
 * Lets the user enter the server address and port used for login and stores them in LoginSetting.
 * On open, the fields are filled from the stored values. A text watcher on the server field
 * enables or disables the save button as text appears or disappears. Save trims and checks the
 * address, stores the port and then the server, and opens LoginActvity. The back button returns to
 * LoginActvity without saving.
 */
package com.melderel.ev.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.andreabaccega.widget.FormEditText;
import com.melderel.ev.R;
import com.melderel.ev.utils.Utils;

import org.apache.log4j.Logger;

public class SettingServerActivity extends AppCompatActivity {
    private static Logger LOG = Logger.getLogger(SettingServerActivity.class);
    private Button save;
    private FormEditText mServer;
    private LinearLayout rl_port;
    private FormEditText port;
    private Activity context;
    private ImageView back_btn;
    private String ucm_server_address;
    private String server_port;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SettingServerActivity.class);
        // NEW_TASK lets a non-activity context start this screen, and REORDER_TO_FRONT brings a
        // running instance forward instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_server);
        initView();
        context = this;
        port.setText(LoginSetting.getInstance().getPort());
        LOG.info("showServer SettingServerActivity " + LoginSetting.getInstance().getLoginServer());
        // initView has already added the text watcher, so the setText calls here also update the
        // save button. Together with the check in initView, save starts enabled whether or not a
        // server is stored.
        if ("".equals(LoginSetting.getInstance().getLoginServer())) {
            mServer.setText("");
        } else {
            mServer.setText(LoginSetting.getInstance().getLoginServer());
            enableLoginBtn();
        }
    }

    private void initView() {
        mServer = (FormEditText) findViewById(R.id.rcmServer);
        port = (FormEditText) findViewById(R.id.port);
        save = (Button) findViewById(R.id.save);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        if (TextUtils.isEmpty(LoginSetting.getInstance().getLoginServer())) {
            enableLoginBtn();
        }
        // 设置可以获取焦点，请求焦点
        mServer.setFocusable(true);
        mServer.setFocusableInTouchMode(true);
        mServer.requestFocus();
        inputMethodManager();

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //为服务器地址添加监听事件.
        mServer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LOG.info("beforeTextChanged " + start);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.info("onTextChanged " + start);
                // Enables save while the field has text and disables it once it is empty. For
                // example, deleting the last character gives start 0 and length 0, which disables
                // it.
                if (start > 0 || mServer.getText().toString().length() > 0) {
                    enableLoginBtn();
                } else {
                    setLoginBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LOG.info("afterTextChanged " + s);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.info("on click save server and port ");
                if (saveSeverAndrPort()) {
                    startActivity(new Intent(context, LoginActvity.class));
                    finish();
                }
            }
        });
        // A view keeps one click listener, so this replaces the finish-only listener set above on
        // the same view. Back therefore opens LoginActvity and then finishes.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, LoginActvity.class));
                finish();
            }
        });

    }

    //设置登录button的状态.
    private void setLoginBtn() {
        // Posted to the UI thread. The disabled state shows at 30% opacity with the same colour as
        // the enabled state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                save.setFocusable(true);
                save.setEnabled(false);
                save.setAlpha(0.3f);
                setLoginBtnRes(getResources().getColor(R.color.qos_type));
            }
        });
    }

    //设置登录buttond的颜色.
    private void setLoginBtnRes(int color) {
        save.setBackgroundColor(color);
    }

    //设置login btn状态为可用选择.
    private void enableLoginBtn() {
        save.setFocusable(true);
        save.setEnabled(true);
        save.setAlpha(1f);

        setLoginBtnRes(getResources().getColor(R.color.qos_type));
    }

    /**
     * Trims both fields and rejects, with a toast, an empty address or one containing an inner
     * space. It then stores the port, even an empty one, which makes getServerFullURL leave the
     * port out, and then the server. Returns true only after both are stored.
     */
    private boolean saveSeverAndrPort() {
        ucm_server_address = mServer.getText().toString().trim();
        server_port = port.getText().toString().trim();
        LOG.info("ucm_server_address :" + ucm_server_address);

        if (ucm_server_address.isEmpty()) {
            Utils.showToast(this, R.string.please_enter_server_address);
            return false;
        } else if (ucm_server_address.indexOf(" ") != -1) {
            Utils.showToast(this, R.string.please_check_input_information);
            return false;
        }
        LoginSetting.getInstance().setPort(server_port);
        LOG.info("showServer setLoginServer " + ucm_server_address );
        LoginSetting.getInstance().setLoginServer(ucm_server_address);
        return true;
    }

    public void inputMethodManager() {
        //显示键盘
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
