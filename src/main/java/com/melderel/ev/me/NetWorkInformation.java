/*
 * Displays the current registration and network state. onCreate subscribes to the default
 * EventBus, inflates the layout, binds the five text views and the back button, then fills them
 * from the register info cached in SystemCache. Each later AvRegisterInfo event posted on the bus
 * refreshes the same views on the main thread until onDestroy unregisters the subscriber.
 */
package com.melderel.ev.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.api.model.AvRegisterInfo;
import com.melderel.ev.cache.SystemCache;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetWorkInformation extends BaseActivity {
    private Logger log = Logger.getLogger(NetWorkInformation.class);
    private TextView tv_register_status;
    private TextView tv_user_internal_server;
    private TextView tv_internal_server;
    private TextView tv_external_server;
    private TextView tv_trans_protocol;
    private ImageView back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.network_information);
        initView();
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initView must run before setTextInfo, because setTextInfo writes into the fields
        // initView assigns. When nothing is cached yet, the screen keeps the layout's own texts
        // until an event arrives.
        AvRegisterInfo info = SystemCache.getInstance().getRegisterInfo();
        if (info != null) {
            setTextInfo(info);
        } else {
            log.info("Network information is null");
        }
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        tv_register_status = (TextView) findViewById(R.id.tv_register_status);
        tv_user_internal_server = (TextView) findViewById(R.id.tv_user_internal_server);
        tv_internal_server = (TextView) findViewById(R.id.tv_internal_server);
        tv_external_server = (TextView) findViewById(R.id.tv_external_server);
        tv_trans_protocol = (TextView) findViewById(R.id.tv_trans_protocol);
    }

    @Override
    protected void onDestroy() {
        // This matches the register call in onCreate, so the bus stops holding and calling the
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode lets the handler write to views directly, whichever thread posted the
     * event. A null event is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterInfoEvent(AvRegisterInfo info) {
        if (info != null) {
            log.info("event : " + info.toString());
            setTextInfo(info);
        } else {
            log.info("AvRegisterInfo NULL ");
        }
    }

    private void setTextInfo(AvRegisterInfo info) {
        tv_register_status.setText(info.getState());
        // The flag is not shown as raw text: true picks the intranet string resource and false
        // picks the extranet one.
        tv_user_internal_server.setText(info.isUseInternalServer()?R.string.network_Intranet:R.string.network_Extranet);
        tv_external_server.setText(info.getExternalServer());
        tv_internal_server.setText(info.getInternalServer());
        tv_trans_protocol.setText(info.getTransProtocol());
    }
}
