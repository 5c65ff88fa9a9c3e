/*
 * Shows the about screen with the package version and opens the service or privacy terms through
 * ServiceTermsActivity. A tap on the upgrade row asks the server for a newer app version: the CCM
 * server type goes through getAppVersion, any other type through getLatestAppVersion. Either path
 * opens showVerstionInput when the reply holds a newer version, or shows an up-to-date toast
 * otherwise. That dialog either starts UpgradeService with the package URL or postpones the
 * prompt. The postponement is kept in shared preferences under keys suffixed with the UCM server;
 * promptOneWeekLater writes it and onResume reads it to tint the upgrade label.
 */
package com.melderel.ev.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.HexMeet;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestAppVersionInfo;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.service.UpgradeService;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutActivity extends BaseActivity {
    private LinearLayout backImage;
    private RelativeLayout introduction_row, service_terms, privacy_terms;
    private RelativeLayout upgrade_row;
    private Activity context;
    private TextView upgrade;
    /**
     * Set to true by getLatestAppVersion whenever its reply holds no newer version.
     */
    private boolean isUcmUpdate = false;


    /**
     * Starts this screen from any context; no extras are passed.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.about_hexmeet);
        context = this;
        // The custom font is loaded from the app assets and applied only to the ev label.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MyFont.ttf");
        ((TextView) findViewById(R.id.ev)).setTypeface(tf);

        ((TextView) findViewById(R.id.version)).setText(Utils.getPackageVersion());
        ((TextView) findViewById(R.id.copyright1)).setTextSize(App.isEnVersion() ? 10 : 12);
        ((TextView) findViewById(R.id.copyright2)).setTextSize(App.isEnVersion() ? 10 : 12);
        introduction_row = (RelativeLayout) findViewById(R.id.introduction_row);
        service_terms = (RelativeLayout) findViewById(R.id.service_terms);
        privacy_terms = (RelativeLayout) findViewById(R.id.privacy_terms);
        service_terms.setVisibility(View.VISIBLE);
        privacy_terms.setVisibility(View.VISIBLE);
        introduction_row.setOnClickListener(v -> {

        });
        // Both terms rows open the same activity; the boolean extra terms_of_service is true for
        // the service terms and false for the privacy terms.
        service_terms.setOnClickListener(view -> {
            Intent intent= new Intent(AboutActivity.this,ServiceTermsActivity.class);
            intent.putExtra("terms_of_service",true);
            startActivity(intent);

        });
        privacy_terms.setOnClickListener(view -> {
            //传递个参数进去这个服务条款activity里面。
            Intent intent= new Intent(AboutActivity.this,ServiceTermsActivity.class);
            intent.putExtra("terms_of_service",false);
            startActivity(intent);
        });

        backImage = findViewById(R.id.back_icon);
        backImage.setOnClickListener(v -> {
            finish();
        });

        upgrade_row = findViewById(R.id.upgrade_row);
        upgrade_row.setOnClickListener(v -> {
            //点击检查更新

            log.info("isServerType CCM : " + RuntimeData.getAppServerType());

            // The server type decides which endpoint is called and which reply field carries the
            // version: getAppVersion reads getVersion, getLatestAppVersion reads getPackageName.
            if ("CCM".equals(RuntimeData.getAppServerType())) {
                getAppVersion();
            } else {
                getLatestAppVersion();
            }
        });
        upgrade = findViewById(R.id.upgrade);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored postponement time greater than 0 means the user chose to be reminded later, so
        // the label turns red. promptOneWeekLater stores 0 to clear it, and 0 is also the default
        // when nothing is stored.
        if (getStartOfOneWeek() > 0) {
            upgrade.setTextColor(Color.parseColor("#f04848"));
        } else {
            upgrade.setTextColor(getResources().getColor(R.color.font_color_313131));
        }
    }

    @Override
    public void getAppVersion() {
        // Queries with platform "android"; the callback compares the reply version with the
        // installed one as Utils.compareVersion(server, installed).
        ApiClient.getAppVersion("android", new Callback<RestAppVersionInfo>() {
            @Override
            public void onResponse(Call<RestAppVersionInfo> call, Response<RestAppVersionInfo> response) {
                if (response.isSuccessful()) {
                    RestAppVersionInfo body = response.body();
                    // A missing body or version is treated as already up to date.
                    if (body == null || body.getVersion() == null) {
                        Utils.showToast(AboutActivity.this, R.string.current_is_the_latest);
                        return;
                    }
                    final String versionFound = body.getVersion();
                    log.info("versionFound : " + versionFound + ", appVersion : " + Utils.getPackageVersion() + ",Version compare result : " + Utils.compareVersion(versionFound, Utils.getPackageVersion()));
                    //如果服务器的版本号等于当前地版本号就是最新的，就不走更新了。
                    if (1 == Utils.compareVersion(versionFound, Utils.getPackageVersion())) {
                        // Result 1 means the server version is newer, so the dialog opens and the
                        // cached show-version-dialog flag is cleared. Result 0 gives the
                        // up-to-date toast and clears any postponement. Any other result shows
                        // nothing.
                        showVerstionInput(body);
                        SystemCache.getInstance().setShowVersionDialog(false);
                    } else if (0 == Utils.compareVersion(versionFound, Utils.getPackageVersion())) {//如果当前版本等于最新版本，就提示:已经是最新版本。
                        log.info("appVersion the same versionFound ");
                        Utils.showToast(AboutActivity.this, R.string.current_is_the_latest);
                        promptOneWeekLater(false);
                    }
                } else {
                    // A non-success HTTP reply is only logged.
                    log.error(ApiClient.fromErrorResponse(response));
                }

            }

            @Override
            public void onFailure(Call<RestAppVersionInfo> call, Throwable t) {

            }
        });
    }

    @Override
    public void getLatestAppVersion() {
        // Sends "Android" and the default locale string, such as en_US.
        ApiClient.getLatestAppVersion("Android", Locale.getDefault().toString(), new Callback<RestAppVersionInfo>() {
            @Override
            public void onResponse(Call<RestAppVersionInfo> call, Response<RestAppVersionInfo> response) {
                log.info("getLatestAppVersion :" + response.isSuccessful());

                if (response.isSuccessful()) {
                    RestAppVersionInfo body = response.body();
                    // In this reply the version travels in the package name field, so a missing
                    // package name counts as up to date.
                    if (body == null || body.getPackageName() == null) {
                        log.info("getLatestAppVersion :" + RuntimeData.getUcmVersion());

                        isUcmUpdate = true;
                        Utils.showToast(AboutActivity.this, R.string.current_is_the_latest);
                        promptOneWeekLater(false);
                        return;
                    }
                    log.info("getLatestAppVersion response : " + body.toString());
                    String androidVersion = body.getPackageName();
                    log.info("androidVersion :" + androidVersion);

                    // The installed version against the package name, part by part as numbers,
                    // as the CCM check does.
                    if (Utils.compareVersion(Utils.getPackageVersion(), androidVersion) < 0) {
                        // Reached when compareVersion(installed, package name) is negative,
                        // meaning the installed version is older. Otherwise the else branch shows
                        // the same toast and clears the postponement, just as an empty reply does.
                        showVerstionInput(body);
                    } else {
                        log.info("getLatestAppVersion :" + RuntimeData.getUcmVersion());

                        isUcmUpdate = true;
                        Utils.showToast(AboutActivity.this, R.string.current_is_the_latest);
                        promptOneWeekLater(false);
                    }
                } else {
                    log.error(ApiClient.fromErrorResponse(response));
                }
            }

            @Override
            public void onFailure(Call<RestAppVersionInfo> call, Throwable t) {

            }
        });
    }

    private void showVerstionInput(final RestAppVersionInfo info) {
        // Builds a dialog that the back key cannot close, so it ends only through one of its two
        // buttons.
        View layout = LayoutInflater.from(this).inflate(R.layout.alertdialog_verstion, null);
        final AlertDialog dlg = new AlertDialog.Builder(this)
                .setView(layout)
                .create();
        dlg.setCancelable(false);
        dlg.show();
        StringBuilder s = new StringBuilder();

        log.info("getVersion :" + info.getVersion());
        log.info("getDownLoadUrl :" + info.getDownloadUrl());

        // A reply without getVersion, such as one from getLatestAppVersion, shows its package name
        // as the version instead.
        if (null != info.getVersion()) {
            s.append(getString(R.string.version));
            s.append(" " + info.getVersion());
            s.append("\n");
        } else {
            s.append(getString(R.string.version));
            s.append(" " + info.getPackageName());
            s.append("\n");
        }
        s.append(getString(R.string.publish_time));
        // The publish time is formatted as epoch milliseconds into a year-month-day date.
        s.append(" " + new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(info.getPublishTime())));
        s.append("\n");
        // The description line is left out when the description is an empty string.
        if (!info.getDescription().equals("")) {
            s.append(getString(R.string.package_description));
            s.append(" " + info.getDescription());
            s.append("\n");
        }

        TextView tv = layout.findViewById(R.id.content);
        tv.setText(s.toString());

        Button one_week_later_button;
        Button upgrade_now_button = layout.findViewById(R.id.upgrade_now);
        upgrade_now_button.setTextSize(App.isEnVersion() ? 13 : 15);
        upgrade_now_button.setOnClickListener(v -> {
            String url = "";
            // A download URL that already contains an http or https scheme is used as is. Anything
            // else, such as a relative path, is appended to the server's full web URL from
            // LoginSetting.
            if (info.getDownloadUrl() != null && (info.getDownloadUrl().contains("http://") || info.getDownloadUrl().contains("https://")) ) {
                url = info.getDownloadUrl();
            } else {
                url = LoginSetting.getInstance().getServerFullWebURL() + info.getDownloadUrl();
            }
            log.info("getDownLoad : " + url);

            Intent intent = new Intent(AboutActivity.this, UpgradeService.class);
            intent.putExtra("APK_URL", url);
            // Hands the URL to UpgradeService under the APK_URL key, then clears the postponement
            // because the upgrade has begun.
            this.startService(intent);
            Utils.showToast(AboutActivity.this, R.string.new_version);
            AboutActivity.promptOneWeekLater(false);
            dlg.dismiss();
        });

        one_week_later_button = layout.findViewById(R.id.one_week_later);
        one_week_later_button.setTextSize(App.isEnVersion() ? 12 : 15);
        // An urgent upgrade hides the later button, which leaves upgrade now as the only way out
        // of the non-cancelable dialog.
        if (info.isUrgentUpgrade()) {
            one_week_later_button.setVisibility(View.GONE);
        }
        one_week_later_button.setOnClickListener(v -> {
            AboutActivity.promptOneWeekLater(true);
            dlg.dismiss();
        });
    }

    /**
     * When postponing, stores the current time and a true hint flag; when clearing, stores 0 and
     * false. It then tells the running HexMeet instance, if there is one, to show or hide its
     * upgrade hint. Each commit writes synchronously.
     */
    public static void promptOneWeekLater(boolean isOneWeekLater) {
        ApiClient.getSp().edit().putLong(getPropName_start(), isOneWeekLater ? System.currentTimeMillis() : 0).commit();
        ApiClient.getSp().edit().putBoolean(getPropName_metab(), isOneWeekLater).commit();
        if(HexMeet.getInstance() != null){
            HexMeet.getInstance().showUpgradeHint(isOneWeekLater);
        }

    }

    /**
     * Returns the stored postponement time in milliseconds, or 0 when none is stored for the
     * current server.
     */
    public static long getStartOfOneWeek() {
        return ApiClient.getSp().getLong(getPropName_start(), 0);
    }

    /**
     * Tells whether the upgrade hint on the me tab should show for the current server; false when
     * it was never stored.
     */
    public static boolean isShowUpgradeHintOnMe() {
        return ApiClient.getSp().getBoolean(getPropName_metab(), false);
    }

    public static void setUpgradeHintOnMe(boolean show) {
        ApiClient.getSp().edit().putBoolean(getPropName_metab(), show).commit();
    }

    /**
     * Keys are suffixed with the UCM server so each server keeps its own state; for example, a
     * server value "s1" gives start_of_one_week_s1.
     */
    private static String getPropName_start() {
        return "start_of_one_week_" + RuntimeData.getUcmServer();
    }

    private static String getPropName_metab() {
        return "me_tab_upgrade_hint_" + RuntimeData.getUcmServer();
    }
}
