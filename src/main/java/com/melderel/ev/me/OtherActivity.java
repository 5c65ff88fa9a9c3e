/*
 * Shows the about screen with the package version, a service-terms entry and, for the CCM server
 * type, a version-check entry. A version check asks one of two server APIs for the newest package.
 * When that package is newer than the installed one, showVerstionInput opens an upgrade dialog
 * whose buttons either start UpgradeService with a download URL or postpone the hint.
 * promptOneWeekLater keeps the hint state per server in ApiClient's shared preferences, and it is
 * static so it can be called without an instance of this screen.
 */
package com.melderel.ev.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melderel.ev.App;
import com.melderel.ev.HexMeet;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestAppVersionInfo;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.login.LoginActvity;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.service.UpgradeService;
import com.melderel.ev.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherActivity extends AppCompatActivity {
    private static Logger log = Logger.getLogger(LoginActvity.class);
    private RelativeLayout service_terms;
    private RelativeLayout check_version;
    private ImageView back_btn;
    /**
     * Set to true only inside the getLatestAppVersion response, when no newer package was found,
     * and never set back to false.
     */
    private boolean isUcmUpdate = false;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OtherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        service_terms = (RelativeLayout) findViewById(R.id.service_terms);
        check_version = (RelativeLayout) findViewById(R.id.check_version);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        service_terms.setVisibility(View.VISIBLE);
          // The check entry is made visible only for the CCM server type; for any other type it
          // keeps the visibility given in the layout.
          if ("CCM".equals(RuntimeData.getAppServerType())) {
            check_version.setVisibility(View.VISIBLE);
          }
        TextView version = (TextView) findViewById(R.id.version);
        version.setText(Utils.getPackageVersion());
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        check_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("isServerType CCM : "+RuntimeData.getAppServerType());
                if("CCM".equals(RuntimeData.getAppServerType())){
                    getAppVersion();
                } else {
                    getLatestAppVersion();
                    // isUcmUpdate is written only inside the response callback, so this toast
                    // depends on the value left by a response that has already been handled.
                    if(isUcmUpdate){
                        Utils.showToast(OtherActivity.this, R.string.current_is_the_latest);
                    }
                }

            }
        });
        service_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherActivity.this,ServiceTermsActivity.class);
                intent.putExtra("terms_of_service",true);
                startActivity(intent);
            }
        });
    }

    /**
     * call getAppVersion of CCM API
     */
    public void getAppVersion() {
        ApiClient.getAppVersion("android", new Callback<RestAppVersionInfo>() {
            @Override
            public void onResponse(Call<RestAppVersionInfo> call, Response<RestAppVersionInfo> response) {
                // Only a successful response is read. An unsuccessful one is turned into a log
                // line by ApiClient.fromErrorResponse.
                if (response.isSuccessful()) {
                    RestAppVersionInfo restAppVersionInfo = response.body();
                    if (null != restAppVersionInfo && null != restAppVersionInfo.getVersion()) {
                        String versionFound = restAppVersionInfo.getVersion();

                        log.info("versionFound : " + versionFound+", appVersion : "+ Utils.getPackageVersion()+
                                ",Version compare result : "+Utils.compareVersion(versionFound, Utils.getPackageVersion()));
                        // A result of 1 from compareVersion(found, installed) opens the dialog and
                        // clears SystemCache's show-version-dialog flag. A result of 0 shows the
                        // up-to-date toast and clears the upgrade hint. Any other result does
                        // nothing.
                        if (Utils.compareVersion(versionFound, Utils.getPackageVersion())==1) {
                            showVerstionInput(restAppVersionInfo);
                            SystemCache.getInstance().setShowVersionDialog(false);
                        } else if(Utils.compareVersion(versionFound, Utils.getPackageVersion())==0) {
                            log.info("appVersion the same versionFound ");
                            Utils.showToast(OtherActivity.this, R.string.current_is_the_latest);
                            promptOneWeekLater(false);
                        }
                    } else {
                        // A body that is missing, or that has no version, is treated as already up
                        // to date.
                        Utils.showToast(OtherActivity.this, R.string.current_is_the_latest);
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
     * call getLatestAppVersion of UCM API
     */
    public void getLatestAppVersion() {
        ApiClient.getLatestAppVersion("Android", Locale.getDefault().toString(), new Callback<RestAppVersionInfo>() {
            @Override
            public void onResponse(Call<RestAppVersionInfo> call, Response<RestAppVersionInfo> response) {
                log.info("getLatestAppVersion :" + response.isSuccessful());
                if (response.isSuccessful()) {
                    RestAppVersionInfo info = response.body();
                    // This API puts the version string in the package name field, so that field is
                    // compared here and is also the dialog's fallback version text.
                    if(info!=null&&info.getPackageName()!=null){
                        log.info("getLatestAppVersion response : " + info.toString());
                        String androidVersion = info.getPackageName();
                        log.info("androidVersion :" + androidVersion);
                        // The arguments are in the reverse order from getAppVersion, so a negative
                        // result means the installed version is older than the server's. The
                        // return skips the up-to-date handling below.
                        if (Utils.compareVersion(Utils.getPackageVersion(), androidVersion) < 0) {
                            showVerstionInput(info);
                            return;
                        }
                    }

                    // Reached when the body has no package name or the installed version is not
                    // older; the flag is set and the hint is cleared.
                    log.info("getLatestAppVersion :" + RuntimeData.getUcmVersion());
                    isUcmUpdate = true;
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


    private void showVerstionInput(final RestAppVersionInfo info) {
        View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_verstion, null);
        // The dialog is not cancelable, so back presses and outside touches do not close it; only
        // the dismiss calls in its buttons do.
        final AlertDialog dlg = new AlertDialog.Builder(this).setView(view).create();
        dlg.setCancelable(false);
        dlg.show();

        StringBuilder sb = new StringBuilder();
        log.info("getVersion :" + info.getVersion());
        log.info("getDownLoadUrl :" + info.getDownloadUrl());

        // UCM responses carry the version in the package name, so the version line falls back to
        // that field when getVersion is null.
        if (null != info.getVersion()) {
            sb.append(getString(R.string.version));
            sb.append(" " + info.getVersion());
            sb.append("\n");
        } else {
            sb.append(getString(R.string.version));
            sb.append(" " + info.getPackageName());
            sb.append("\n");
        }
        sb.append(getString(R.string.publish_time));
        // The publish time is formatted with the pattern yyyy-MM-dd in the default locale, and the
        // description line is added only when the description is non-empty.
        sb.append(" " + (new SimpleDateFormat("yyyy-MM-dd")).format(info.getPublishTime()));
        sb.append("\n");
        if (!info.getDescription().equals("")) {
            sb.append(getString(R.string.package_description));
            sb.append(" " + info.getDescription());
            sb.append("\n");
        }

        TextView content = view.findViewById(R.id.content);
        content.setText(sb.toString());
        Button upgradeNow = (Button) view.findViewById(R.id.upgrade_now);
        // Both buttons get smaller text when App.isEnVersion() is true: 13 here and 12 for the
        // postpone button, against 15 otherwise.
        upgradeNow.setTextSize(App.isEnVersion() ? 13 : 15);
        upgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                if (null != info.getDownloadUrl()
                        && (info.getDownloadUrl().contains("http://") || info.getDownloadUrl().contains("https://"))) {
                    url = info.getDownloadUrl();
                } else {
                    url = LoginSetting.getInstance().getServerFullWebURL() + info.getDownloadUrl();
                }
                log.info("getDownLoad : " + url);
                // The URL reaches UpgradeService through the APK_URL extra. Accepting the upgrade
                // also clears the hint before the dialog closes.
                Intent service = new Intent(OtherActivity.this, UpgradeService.class);
                service.putExtra("APK_URL", url);
                startService(service);
                Utils.showToast(OtherActivity.this, R.string.new_version);
                promptOneWeekLater(false);
                dlg.dismiss();

            }
        });
        Button oneWeeklLater = (Button) view.findViewById(R.id.one_week_later);
        oneWeeklLater.setTextSize(App.isEnVersion() ? 12 : 15);

        // For an urgent upgrade the postpone button is hidden, which leaves upgrade as the only
        // way to close the dialog.
        if (info.isUrgentUpgrade()) {
            oneWeeklLater.setVisibility(View.GONE);
        }

        oneWeeklLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Postponing records the current time as the start and turns the hint on.
                promptOneWeekLater(true);
                dlg.dismiss();
            }
        });
    }

    /**
     * 维护一个升级的提示气泡。 当忽略一次升级时，出现一周后再提示升级气泡； 当升级时，或者取消气泡后。
     *
     * @param on true: start one week check  false： clear 维护气泡显示状态
     */
    public static void promptOneWeekLater(boolean on) {
        // Two separate commits store the start time in milliseconds (0 when clearing) and the hint
        // flag. commit writes synchronously before it returns.
        ApiClient.getSp().edit().putLong(getPropName_start(), on ? System.currentTimeMillis() : 0).commit();
        ApiClient.getSp().edit().putBoolean(getPropName_metab(), on).commit();
        // The shared instance's upgrade hint is updated only when getInstance returns non-null, so
        // this can run while no such instance exists.
        if (HexMeet.getInstance() != null)
            HexMeet.getInstance().showUpgradeHint(on);
    }

    private static String getPropName_start() {
        // Both keys end with the UCM server from RuntimeData, so each server keeps its own start
        // time and hint flag; a server value of x gives start_of_one_week_x.
        return "start_of_one_week_" + RuntimeData.getUcmServer();
    }

    private static String getPropName_metab() {
        return "me_tab_upgrade_hint_" + RuntimeData.getUcmServer();
    }
}
