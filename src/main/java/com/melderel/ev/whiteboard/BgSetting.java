/*
 * Shows a popup for picking the whiteboard background and prepares uploaded background images. The
 * white and black buttons send a background change straight to the page through Native2JSUtil. The
 * upload button starts a gallery pick on the host activity, and the later crop and save steps run
 * through the static clipPhoto and saveBackground, which share the static context set by the
 * constructor. Images are first decoded at a reduced sample size in getBitmapFormUri, then
 * re-encoded as JPEG in compressImage until they fit about 100 KB. UploadBgUtils then sends them,
 * and the page is told to switch to the image background.
 */
package com.melderel.ev.whiteboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BgSetting extends Activity {

    private Context mContext;

    private PopupWindow mDialog;

    private LinearLayout whiteButton;

    private LinearLayout blackButton;

    private LinearLayout uploadButton;

    private View mRootView;

    private View mParentView;

    private WebView mWvWhiteBoard;

    /**
     * Request codes for the gallery pick and the crop; their results come back to the host
     * activity's onActivityResult under these values, so they must differ from its other request
     * codes.
     */
    private static final int REQUEST_CODE_FROM_GALLERY = 100;

    private static final int REQUEST_CODE_CLIP_DONE = 101;

    /**
     * Static so the static helpers (clipPhoto, saveBackground, compressImageFile) can launch intents
     * and read content; it is the host passed to the latest constructor call, so only one
     * BgSetting host is served at a time.
     */
    private static Activity context;

    /**
     * The context must be an Activity, since it is cast for the static helpers; the popup is built
     * here, so show needs only a setParentView call first.
     */
    public BgSetting(Context context, WebView wvWhiteBoard) {
        mContext = context;
        mWvWhiteBoard = wvWhiteBoard;
        BgSetting.context = (Activity) context;
        initDialog();
    }

    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootView = inflater.inflate(R.layout.bg_property, null);
        whiteButton = (LinearLayout) mRootView.findViewById(R.id.white_button);
        blackButton = (LinearLayout) mRootView.findViewById(R.id.black_button);
        uploadButton = (LinearLayout) mRootView.findViewById(R.id.upload_button);
        TextView whiteTV = (TextView) mRootView.findViewById(R.id.white_tv);
        TextView blackTV = (TextView) mRootView.findViewById(R.id.black_tv);
        TextView uploadTV = (TextView) mRootView.findViewById(R.id.upload_tv);
        // Labels use size 10 when App.isEnVersion() returns true and 14 otherwise.
        whiteTV.setTextSize(App.isEnVersion() ? 10f : 14f);
        blackTV.setTextSize(App.isEnVersion() ? 10f : 14f);
        uploadTV.setTextSize(App.isEnVersion() ? 10f : 14f);
        mDialog = new PopupWindow(mRootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mDialog.setBackgroundDrawable(new BitmapDrawable());
        mDialog.setOutsideTouchable(true);
        mDialog.setFocusable(true);
        // An outside touch closes the popup and is consumed; every other touch returns false so
        // the buttons still get their clicks.
        mDialog.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        setListener();
    }

    private void setListener() {
        whiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the type as a quoted argument to the page's changeBackground; the popup
                // stays open after white or black, unlike after upload.
                Native2JSUtil.getInstance().changeBackground(mWvWhiteBoard, "white");
            }
        });
        blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Native2JSUtil.getInstance().changeBackground(mWvWhiteBoard, "black");
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection lets the user choose a stored
                // image; the chosen Uri returns with REQUEST_CODE_FROM_GALLERY, and the popup
                // closes right after the launch.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                context.startActivityForResult(intentFromGallery, REQUEST_CODE_FROM_GALLERY);
                mDialog.dismiss();
            }
        });
    }

    /**
     * Launches the crop action for a picked image and asks for the data in the returned Intent;
     * the result arrives under REQUEST_CODE_CLIP_DONE on the static context, so a constructor call
     * must have run first.
     */
    public static void clipPhoto(Uri uri) {
        // 设置裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("return-data", true);
        context.startActivityForResult(intent, REQUEST_CODE_CLIP_DONE);
    }

    /**
     * Decodes the image at data.getData() on the calling thread, then uploads it on an AsyncTask;
     * when decoding yields null, no upload starts and the page is not told anything.
     */
    public static void saveBackground(Intent data, final WebView wv) throws IOException {
        final Bitmap bitmap = getBitmapFormUri(context, data.getData());
        if (bitmap != null) {
            new AsyncTask<Void, Object, String>() {
                @Override
                protected String doInBackground(Void... arg0) {
                    String result = null;
                    // Any upload exception is swallowed and leaves result null.
                    try {
                        result = UploadBgUtils.uploadBackground(bitmap);
                    } catch (Exception e1) {
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (result == null || result.contains("failure")) {
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                            }
                        };
                    }

                    // Runs on the main thread after the upload; the page switches to the image
                    // background whenever wv is non-null, whether or not the result was null or
                    // held failure.
                    if (wv != null) {
                        Native2JSUtil.getInstance().changeBackgroundCmd(wv);
                    }
                }
            }.execute();
        }

    }

    /**
     * Negative offsets place the popup left of and above the anchor by 160 dp and 150 dp;
     * mParentView must be set through setParentView beforehand.
     */
    public void show() {
        if (mDialog == null) {
            initDialog();
        }

        if (!mDialog.isShowing()) {
            int offsetX = dpToPx(160);
            int offsetY = dpToPx(150);
            mDialog.showAsDropDown(mParentView, -offsetX, -offsetY);
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setParentView(View parentView) {
        this.mParentView = parentView;
    }

    /**
     * Scales by horizontal dpi over the 160 baseline, so with xdpi 320 an input of 160 gives 320
     * px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns null for a null uri or when reading fails, after printing the stack trace; it relies
     * on the static context set by the constructor.
     */
    public static Bitmap compressImageFile(Uri uri) {
        Bitmap bitmap = null;
        if (null != uri) {
            try {
                bitmap = getBitmapFormUri(context, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 从uri里读取图片
     *
     * @param activity
     * @param uri      图片uri
     * @return Bitmap 返回位图
     * @throws IOException
     */
    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws IOException {
        // The stream is read twice: a bounds-only pass learns the size without allocating pixels,
        // and because that pass consumes the stream, a new one is opened for the real decode.
        InputStream input = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
        onlyBoundsOptions.inDither = true;//optional        
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional     
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // A size of -1 means the data could not be decoded as an image, so null is returned.
        if ((originalWidth == -1) || (originalHeight == -1)) return null;
        //图片分辨率以800*480为标准
        float hh = 800f;//这里设置高度为800f    
        float ww = 480f;//这里设置宽度为480f    
        //缩放比    
        int be = 1;//be=1表示不缩放    
        // The sample factor is the integer ratio of the long side to the 480 by 800 target: a 4000
        // by 3000 photo gives (int)(4000/480) = 8, a 1080 by 1920 one gives (int)(1920/800) = 2,
        // and a square image matches neither branch and keeps 1.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放    
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放    
            be = (int) (originalHeight / hh);
        }
        if (be <= 0) be = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;//设置缩放比例      
        bitmapOptions.inDither = true;//optional        
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional     
        input = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        // The sampled bitmap goes to compressImage, which recycles it and returns a fresh decode.
        return compressImage(bitmap);//再进行质量压缩    
    }

    /**
     * 质量压缩方法
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes once at quality 100; the loop then re-encodes while the size divided by 1024
        // exceeds 100, so anything under 101 KB stops it.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Each pass uses the current quality, then lowers it by 10: a 300 KB first result is
        // re-encoded at 100, then 90, 80 and so on until one pass fits.
        while (baos.toByteArray().length / 1024 > 100) {
            //循环判断如果压缩后图片是否大于100kb,大于继续压缩        
            baos.reset();//重置baos即清空baos          
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中       
            options -= 10;
        }
        // The input bitmap is recycled, so callers must not use it after this call; the result is
        // a new bitmap decoded from the JPEG bytes.
        image.recycle();
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中         
        return BitmapFactory.decodeStream(
                isBm, null, null);//把ByteArrayInputStream数据生成图片  
    }
}
