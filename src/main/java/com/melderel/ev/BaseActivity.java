/*
 * Base screen that subclasses inherit for lifecycle logging, membership in ActivityCollector from
 * onCreate to onDestroy, and a connectivity refresh in SystemCache on creation. It also offers two
 * version checks against the server: getAppVersion compares the server's version string with the
 * installed one, and getLatestAppVersion compares the package name field instead. When the server
 * version is newer, showVerstionInput shows a non-cancelable dialog whose buttons either start
 * UpgradeService with the download URL or postpone the hint. promptOneWeekLater records that
 * choice in shared preferences keyed by the current server.
 */
package com.melderel.ev;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestAppVersionInfo;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.service.UpgradeService;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends FragmentActivity {

    /**
     * Named after the runtime subclass, so each screen logs under its own class.
     */
    public Logger log = Logger.getLogger(this.getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.info("onCreate()");
        super.onCreate(savedInstanceState);
        // Paired with ActivityCollector.remove in onDestroy.
        ActivityCollector.add(this);

        SystemCache.getInstance().setNetworkConnected(NetworkUtil.isNetConnected(BaseActivity.this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        log.info("onStart()");
    }

    @Override
    protected void onStop() {
        log.info("onStop()");

        super.onStop();
    }

    @Override
    protected void onPause() {
        log.info("onPause()");
        super.onPause();

    }

    @Override
    protected void onResume() {
        log.info("onResume()");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        log.info("onDestroy()");
        super.onDestroy();
        ActivityCollector.remove(this);
    }

    /**
     * Newer on the server shows the dialog and clears SystemCache's show-version flag. Equal
     * versions reset any postponement through promptOneWeekLater(false). Other results do nothing.
     * Error responses are logged, and network failures are ignored.
     */
    public void getAppVersion() {
        ApiClient.getAppVersion("android", new Callback<RestAppVersionInfo>() {

            @Override
            public void onResponse(Call<RestAppVersionInfo> call, Response<RestAppVersionInfo> response) {
                if (response.isSuccessful()) {
                    RestAppVersionInfo retClass = response.body();
                    if (null != retClass && null != retClass.getVersion()) {
                        String versionFound = retClass.getVersion();
                        String appVersion = Utils.getPackageVersion();
                        log.info("versionFound : " + versionFound + ", appVersion : " + appVersion + ",Version compare result : " + Utils.compareVersion(versionFound, appVersion));
                        if (Utils.compareVersion(versionFound, appVersion) == 1) // found > installed
                        {
                            showVerstionInput(retClass);
                            SystemCache.getInstance().setShowVersionDialog(false);
                        } else if (Utils.compareVersion(versionFound, appVersion) == 0) {
                            log.info("appVersion the same versionFound ");
                            promptOneWeekLater(false);
                        }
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

    /**
     * Sends the default locale string, for example "en_US", and treats the response's package name
     * as the server version. The dialog appears only when compareVersion says the installed
     * version is lower.
     */
    public void getLatestAppVersion() {
        ApiClient.getLatestAppVersion("Android", Locale.getDefault().toString(), new Callback<RestAppVersionInfo>() {

            @Override
            public void onResponse(Call<RestAppVersionInfo> call, Response<RestAppVersionInfo> response) {
                log.info("getLatestAppVersion :" + response.isSuccessful());
                if (response.isSuccessful()) {
                    RestAppVersionInfo retClass = response.body();

                    // A null body or missing package name skips the comparison and falls through
                    // to the reset below.
                    boolean showUpgrade = retClass != null && retClass.getPackageName() != null;

                    if (showUpgrade) {

                        String androidVersion = retClass.getPackageName();
                        log.info("androidVersion :" + androidVersion);
                        String appVersion = Utils.getPackageVersion();
                        if (Utils.compareVersion(appVersion, androidVersion) < 0) { // only show upgrade hint if server version later than current version
                            showVerstionInput(retClass);
                            return;
                        }
                    }

                    // no newer version available: clear the upgrade hint
                    log.info("getLatestAppVersion :" + RuntimeData.getUcmVersion());
                    promptOneWeekLater(false);
                } else {
                    log.error(ApiClient.fromErrorResponse(response));
                }
            }

            @Override
            public void onFailure(Call<RestAppVersionInfo> call, Throwable t) {
            }
        });
    }

    /**
     * Text lists the version (or the package name when the version is null), the publish date as
     * yyyy-MM-dd, and the description when it is non-empty. Because the dialog is non-cancelable,
     * back presses and outside touches cannot close it; only its buttons do.
     */
    private void showVerstionInput(final RestAppVersionInfo info) {
        View alertdialog_view = LayoutInflater.from(this).inflate(R.layout.alertdialog_verstion, null);
        AlertDialog versionDialog = new AlertDialog.Builder(this).setView(alertdialog_view).create();
        versionDialog.setCancelable(false);
        versionDialog.show();

        StringBuilder builder = new StringBuilder();
        TextView mPackage = (TextView) alertdialog_view.findViewById(R.id.content);

        log.info("getVersion :" + info.getVersion());
        log.info("getDownLoadUrl :" + info.getDownloadUrl());
        if (info.getVersion() != null) {
            builder.append(getString(R.string.version));
            builder.append(" ").append(info.getVersion());
            builder.append("\n");
        } else {
            builder.append(getString(R.string.version));
            builder.append(" ").append(info.getPackageName());
            builder.append("\n");
        }
        builder.append(getString(R.string.publish_time));
        String dateFormat = "yyyy-MM-dd";
        // format accepts a Date or Number from getPublishTime and uses the default locale and time
        // zone.
        builder.append(" ").append(new SimpleDateFormat(dateFormat).format(info.getPublishTime()));
        builder.append("\n");

        if (!info.getDescription().equals("")) {
            builder.append(getString(R.string.package_description));
            builder.append(" ").append(info.getDescription());
            builder.append("\n");
        }

        mPackage.setText(builder.toString());

        Button upgradeButton = (Button) alertdialog_view.findViewById(R.id.upgrade_now);
        upgradeButton.setTextSize(App.isEnVersion() ? 13 : 15);
        upgradeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String doamin;
                if (info.getDownloadUrl() != null && (info.getDownloadUrl().contains("http://") || info.getDownloadUrl().contains("https://"))) {
                    doamin = info.getDownloadUrl();
                } else
                    doamin = LoginSetting.getInstance().getServerFullWebURL() + info.getDownloadUrl();
                log.info("getDownLoad : " + doamin);

                Intent intent = new Intent(BaseActivity.this, UpgradeService.class);
                intent.putExtra("APK_URL", doamin);
                // From Android O the download service is started in the foreground.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                Utils.showToast(BaseActivity.this, R.string.new_version);
                // Starting a download also clears any earlier postponement.
                promptOneWeekLater(false);
                versionDialog.dismiss();
            }
        });

        Button oneWeekLaterButton = (Button) alertdialog_view.findViewById(R.id.one_week_later);
        oneWeekLaterButton.setTextSize(App.isEnVersion() ? 12 : 15);
        // Urgent upgrades hide the postpone button, leaving upgrade as the only way out of the
        // dialog.
        if (info.isUrgentUpgrade()) {
            oneWeekLaterButton.setVisibility(View.GONE);
        }
        oneWeekLaterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptOneWeekLater(true);
                versionDialog.dismiss();
            }
        });
    }

    public static void promptOneWeekLater(boolean hide) {
        // hide=true stores the current time and a true hint flag; hide=false stores 0 and false.
        // commit writes each key synchronously on the calling thread.
        ApiClient.getSp().edit().putLong(getPropName_start(), hide ? System.currentTimeMillis() : 0).commit();
        ApiClient.getSp().edit().putBoolean(getPropName_metab(), hide).commit();
        // The shared instance, when present, receives the same hide value through showUpgradeHint.
        if (HexMeet.getInstance() != null) {
            HexMeet.getInstance().showUpgradeHint(hide);
        }
    }

    private static String getPropName_start() {
        // Suffixing the key with RuntimeData.getUcmServer() gives each server its own postponement
        // start and hint flag.
        return "start_of_one_week_" + RuntimeData.getUcmServer();
    }

    private static String getPropName_metab() {
        return "me_tab_upgrade_hint_" + RuntimeData.getUcmServer();
    }


}
