/*
 * Shows the signed-in user's profile from the cached login response and lets the user rename the
 * display name, replace the avatar and log out. Replacing the avatar chains three activity
 * results. A camera capture or gallery pick leads to clipPhoto, which starts a crop activity that
 * writes to a file in external storage. The crop result then hands that file to the app service
 * for upload. Rename and upload outcomes come back later as EventBus events, so the activity
 * registers in onCreate and unregisters in onDestroy.
 */
package com.melderel.ev.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.melderel.ev.ActivityCollector;
import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestLoginResp;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.event.AvatarUploadEvent;
import com.melderel.ev.event.RenameEvent;
import com.melderel.ev.login.LoginActvity;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.type.DatabaseHelper;
import com.melderel.ev.utils.AvatarLoader;
import com.melderel.ev.utils.CallRecordManager;
import com.melderel.ev.utils.NetworkStateService;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.ScreenUtil;
import com.melderel.ev.utils.Utils;
import com.melderel.ev.widget.MenuItem;
import com.melderel.ev.widget.PopupMenuBottom;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeDetailActivity extends BaseActivity {

    private ImageView avatar;
    private TextView username;
    private TextView displayName;
    private TextView phone;
    private TextView cellphone;
    private TextView email;

    /**
     * These request codes tell apart the three results handled in onActivityResult, so they only
     * need to differ from each other.
     */
    private final static int REQUEST_CODE_FROM_CAMERA = 110;
    private final static int REQUEST_CODE_FROM_GALLERY = 111;
    private final static int REQUEST_CODE_CLIP_DONE = 112;
    /**
     * Set when the camera option is chosen, or rebuilt from saved state in onCreate, and deleted
     * once the crop step returns.
     */
    private File avatarTempCaptureFile;
    private PopupMenuBottom popuMenu;
    /**
     * Starts the screen without asking for a result.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MeDetailActivity.class);
        context.startActivity(intent);
    }
    private Activity context;
    /**
     * Absolute path of the crop output. getCropFile sets it before the crop activity starts and
     * saveAvatar reads it after that activity returns, and it is saved in the instance state so a
     * recreated activity can still find it.
     */
    private String cropFilePath;
    private LinearLayout backImage;
    private Uri photoUri;
    private RelativeLayout re_display_name;
    private AlertDialog.Builder renameBulid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.initStatusBar(this);
        setContentView(R.layout.me_details);
        // Registered before any dialog can start a rename or upload, so the resulting events reach
        // this instance.
        EventBus.getDefault().register(this);
        // Restores the capture file when the activity was recreated while the camera ran. Without
        // this the field would be null in onActivityResult and the crop would be skipped.
        if (savedInstanceState != null && savedInstanceState.getSerializable("filePath") != null)
            avatarTempCaptureFile = new File((String) savedInstanceState.getSerializable("filePath"));
        if (savedInstanceState != null)
            cropFilePath = savedInstanceState.getString("cropFilePath");

         avatar = findViewById(R.id.pic);
         username = findViewById(R.id.username);
         displayName = findViewById(R.id.display_name);
         phone = findViewById(R.id.phone);
         cellphone = findViewById(R.id.cellphone);
         email = findViewById(R.id.email);
         re_display_name=(RelativeLayout)findViewById(R.id.re_display_name);
        re_display_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogInput();
            }
        });
         backImage=(LinearLayout)findViewById(R.id.back_icon);
         backImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopuMenu();
            }
        });
        // The bottom popup is a logout confirmation with one red OK item at position 0, and the
        // logout button only shows it.
        popuMenu = new PopupMenuBottom(context);
        popuMenu.setHint(getString(R.string.logout_commit));
        popuMenu.addItem(new MenuItem(context, getString(R.string.ok), Color.parseColor("#F57070"), 0));
        popuMenu.setItemOnClickListener(new PopupMenuBottom.OnItemOnClickListener() {
            public void onItemClick(MenuItem item, int position) {
                if (position == 0) {
                    // Tears down services and shared state first, then sets the login state to 0
                    // and asks the app service to log out, then opens the login screen and
                    // finishes this activity.
                    setCleanLogOut();

                    LoginSetting.getInstance().setLoginState(0);
                    log.info("App.getInstance().getAppService().logout() ");

                    App.getInstance().getAppService().logout();
                    LoginActvity.actionStart(MeDetailActivity.this);
                    finish();
                }
            }
        });
        Button logout = findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuMenu.show(v);
            }
        });


        RestLoginResp resp = SystemCache.getInstance().getLoginResponse();
        if (resp != null) {
            // A null or empty display name leaves the layout's default text in place instead of
            // blanking it.
            if(resp.getDisplayName() != null&&!"".equals(resp.getDisplayName())) {
                displayName.setText(resp.getDisplayName());
            }
            username.setText(resp.getName());
            phone.setText(resp.getTelephone());
            // Falls back to the telephone number when no cellphone number is set.
            cellphone.setText(TextUtils.isEmpty(resp.getCellphone()) ? resp.getTelephone() : resp.getCellphone());
            email.setText(resp.getEmail());
        }
        Utils.loadAvatar(avatar, context);
        log.info("restavatar"+avatar);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always stores the fixed capture path, whether or not a capture was started, and onCreate
        // rebuilds avatarTempCaptureFile from it.
        outState.putSerializable("filePath", Environment.getExternalStorageDirectory() + "/avatar_cap.jpg");
        outState.putString("cropFilePath", cropFilePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops the service task and the network state service, finishes all tracked activities, and
     * closes or resets the shared singletons (database, call records, API client, network
     * utilities, avatar loader, runtime data), so a later login starts from fresh state.
     */
    private void setCleanLogOut() {
        App.stopServiceTask();
        ActivityCollector.finishAll();
        DatabaseHelper.close();
        CallRecordManager.reset();
        ApiClient.reset();
        NetworkUtil.shutdown();
        AvatarLoader.close();
        RuntimeData.reset();
        Intent intent = new Intent(App.getInstance().getContext(), NetworkStateService.class);
        stopService(intent);

    }


    /**
     * Builds a two-choice dialog from a custom layout: the first entry takes a photo and the
     * second picks one from the gallery. Each entry cancels the dialog after starting its
     * activity.
     */
    private void showPopuMenu() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口里的内容,置入自定义布局
        window.setContentView(R.layout.alertdialog);
        //设置背景为透明
        View view = window.getDecorView();
        view.setBackgroundColor(Color.TRANSPARENT);
        //用于鉴别点击了哪个TextView
        final TextView content1 = (TextView) window.findViewById(R.id.tv_content1);
        TextView content2 = (TextView) window.findViewById(R.id.tv_content2);
        dlg.setCanceledOnTouchOutside(true);
        content1.setText(R.string.avatar_from_camera);
        content2.setText(R.string.avatar_from_gallery);
        content2.setTextColor(Color.parseColor("#232323"));
        content1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The camera writes the full image to this fixed file through EXTRA_OUTPUT, so the
                // camera branch of onActivityResult reads the file and not the result intent.
                avatarTempCaptureFile = new File(Environment.getExternalStorageDirectory() + "/avatar_cap.jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(avatarTempCaptureFile));
                context.startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
                //对话框消失
                dlg.cancel();
            }
        });
        content2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳转到调用系统图库的页面

                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                context.startActivityForResult(intent, REQUEST_CODE_FROM_GALLERY);

                //对话框消失
                dlg.cancel();

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed step ends the chain quietly and nothing is uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case REQUEST_CODE_FROM_CAMERA:
                //当选择拍照时调用
                if (avatarTempCaptureFile != null && avatarTempCaptureFile.exists()) {
                    clipPhoto(getFileUri(avatarTempCaptureFile));
                }
                break;

            case REQUEST_CODE_FROM_GALLERY:
                //当选择从本地获取图片时
                clipPhoto(data.getData());
                break;
            case REQUEST_CODE_CLIP_DONE:
                // The original capture is no longer needed once the crop has produced its own
                // file.
                if (avatarTempCaptureFile != null && avatarTempCaptureFile.exists()) {
                    avatarTempCaptureFile.delete();
                }
                // The crop result intent is passed along, but saveAvatar works only from
                // cropFilePath.
                saveAvatar(data);
                break;
        }
    }

    /**
     * Starts the system crop action on the given image and asks for a 1:1 square of 240 by 240
     * pixels, saved as JPEG into the file from getCropFile. If creating that file throws
     * IOException, the update-failed toast is shown and no crop starts.
     */
    private void clipPhoto(Uri uri) {
        try {
            Uri outputUri = getFileUri(getCropFile());

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");

            // From Android N on, the output is a FileProvider content URI. Every activity that can
            // handle the crop intent gets write access to it, and the flags below extend read and
            // write access to the intent's data URI.
            grantWritePermission(intent, outputUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 240);
            intent.putExtra("outputY", 240);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", true);
            intent.putExtra("output", outputUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.ordinal());

            startActivityForResult(intent, REQUEST_CODE_CLIP_DONE);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            Utils.showToast(this, R.string.update_fail);
        }
    }

    /**
     * Grants write permission on outputUri to each package whose activity resolves the intent.
     * When nothing resolves, no grant is made and the caller still goes on to start the crop.
     */
    private void grantWritePermission(Intent intent, Uri outputUri) {
        List<ResolveInfo> resInfoList = queryActivityByIntent(this, intent);
        if (resInfoList.size() == 0) {
            return;
        }
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    private static List<ResolveInfo> queryActivityByIntent(Activity context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Uploads the cropped file through the app service if it exists. Otherwise it passes a failed
     * AvatarUploadEvent straight to onAvatarUploadEvent, so the user sees the same failure toast
     * as for a failed upload.
     */
    private void saveAvatar(Intent data) {
        log.info("saveAvatar  :" + cropFilePath);

        if (cropFilePath != null) {
            if (new File(cropFilePath).exists())
                App.getInstance().getAppService().uploadAvatar(cropFilePath);
            else
                onAvatarUploadEvent(new AvatarUploadEvent(false, "Crop file not exist"));
        } else {
            onAvatarUploadEvent(new AvatarUploadEvent(false, "no Extras back from scale image"));
        }
    }

    /**
     * Deletes and recreates avatar_scale.jpg in external storage so the crop writes into an empty
     * file. The file's path is recorded in cropFilePath before the file is returned.
     */
    private File getCropFile() throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), "/avatar_scale.jpg");
        if (f.exists())
            f.delete();
        f.createNewFile();
        cropFilePath = f.getAbsolutePath();
        return f;
    }

    /**
     * Decodes the image at the URI through the content resolver and returns null if the stream
     * cannot be opened.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {

            bitmap = BitmapFactory.decodeStream(getContentResolver()

                    .openInputStream(uri));

        } catch (FileNotFoundException e) {

            e.printStackTrace();

            return null;

        }
        return bitmap;

    }

    /**
     * Opens an input dialog filled with the current display name, with the cursor at its end.
     * Blank or whitespace-only input shows a centered warning and keeps the dialog open. Otherwise
     * the trimmed name goes to the app service and the dialog closes, and the shown name changes
     * only when a RenameEvent arrives.
     */
    private void showDialogInput() {
        View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_input, null);
        final EditText editet_content=(EditText)view.findViewById(R.id.et_content);
        final AlertDialog dlg=new AlertDialog.Builder(context) .setView(view).create();
        dlg.show();
        editet_content.setText(displayName.getText().toString());
        editet_content.setSelection(displayName.getText().length());
        Button cancelButton=(Button)view.findViewById(R.id.concel);
        Button submitButton=(Button)view.findViewById(R.id.submit);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             String Name =editet_content.getText().toString();
                if(StringUtils.isEmpty(Name)||StringUtils.isEmpty(Name.trim())){
                    AlertDialog dlgs = new AlertDialog.Builder(context)
                            .setMessage(R.string.name_not_empty)
                            .setPositiveButton(R.string.ok, null)
                            .show();

                    TextView messageText = (TextView) dlgs.findViewById(android.R.id.message);
                    messageText.setGravity(Gravity.CENTER);
                    return;
                }else{
                    editet_content.setText(Name.trim());
                    log.info("getDisplayName :"+Name);
                    App.getInstance().getAppService().changeDisplayName(Name.trim());
                    dlg.dismiss();

                }
            }
        });





    }

    /**
     * Before Android N a plain file URI is returned. From N on, a FileProvider content URI is
     * used, because a file URI passed to another app throws FileUriExposedException.
     */
    private Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return Uri.fromFile(file);
        else
            return FileProvider.getUriForFile(this, "com.bizconf.ve.fileprovider", file);
    }

    /**
     * Runs on the main thread because it touches views and shows toasts; saveAvatar also calls it
     * directly. On success the avatar view is reloaded, and if the event carries a file path, that
     * path updates the video user image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUploadEvent(AvatarUploadEvent event) {
        log.info("onAvatarUploadEvent():");
        if (event.isSuccess()) {


            Utils.showToast(this, R.string.upload_sucess);
            Utils.loadAvatar(avatar, MeDetailActivity.this);
            if (!TextUtils.isEmpty(event.getAvatarFilePath())){
                App.getInstance().getAppService().updateVideoUserImage(event.getAvatarFilePath());
            }
        } else {
            Utils.showToast(this, R.string.update_fail);
            log.error("avatar upload failed: [" + event.getMessage() + "]");
        }
    }


    /**
     * A new builder is made for each event. On success the display name view is set to the event's
     * message before the dialog is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRenameEvent(RenameEvent event) {
        renameBulid = new AlertDialog.Builder(context);
        if (event.isSuccess()) {
            renameBulid
                    .setMessage(R.string.update_name_success);
            displayName.setText(event.getMessage());
            renameBulid.show();

        } else {
            renameBulid
                    .setMessage(R.string.update_name_failed);
            renameBulid.show();
            log.error("User rename failed: [" + event.getMessage() + "]");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
