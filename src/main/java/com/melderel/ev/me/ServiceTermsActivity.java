/*
 * Shows either a bundled license page or a remote privacy policy page in a WebView, chosen by the
 * boolean "terms_of_service" extra of the starting intent. A WebViewClient keeps link navigation
 * inside the view, and a WebChromeClient drives the progress bar from the load progress. The back
 * control finishes the activity.
 */
package com.melderel.ev.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.utils.ScreenUtil;

public class ServiceTermsActivity extends BaseActivity {
    private ProgressBar processBar;
    private TextView title;
    private WebView webView;
    private LinearLayout backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);

        setContentView(R.layout.service_terms);
        title = findViewById(R.id.isTitle);
        processBar = findViewById(R.id.processBar);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading each clicked URL in the same view and returning true keeps navigation inside
        // this screen instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; at 100 the bar is removed from the layout,
                // otherwise it is shown at that value, so 40 shows a bar at 40.
                if (newProgress == 100) {
                    processBar.setVisibility(View.GONE);
                } else {
                    processBar.setVisibility(View.VISIBLE);
                    processBar.setProgress(newProgress);
                }
            }
        });
        Intent intent = getIntent();
        // When the extra is absent it defaults to false, so the privacy policy branch loads.
        boolean type = intent.getBooleanExtra("terms_of_service", false);
        log.info("type : " + type);
        if (type) {
            // The title keeps its layout text here; only the other branch changes it.
            webView.loadUrl("file:///android_asset/license.html");
        } else {
            title.setText(R.string.privacy_policy);
            webView.loadUrl("https://www.conference-vendor.example/privacy.html");
        }

        backImage = findViewById(R.id.back_icon);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
