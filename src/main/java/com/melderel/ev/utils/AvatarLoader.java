/*
 * Shows user, contact and participant avatars with Universal Image Loader and keeps its caches in
 * step with avatar stamps stored in a local database. Convertor builds each URL and calls
 * pullOutOfCacheIfChanged, which compares the URL's stamp with the stored record and evicts cached
 * images when they differ. load fetches asynchronously and sets the bitmap only if the view still
 * carries the same URL tag, while loadSync blocks. updateVideoUserImage writes the logged-in
 * user's avatar to a file on background threads and hands it to the app service.
 */
package com.melderel.ev.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melderel.ev.App;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestParticipant;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.db.DaoSession;
import com.melderel.ev.db.RestAvatar_;
import com.melderel.ev.db.RestAvatar_Dao;
import com.melderel.ev.sdk.ResourceFile;
import com.melderel.ev.type.Convertor;
import com.melderel.ev.type.DatabaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.FileOutputStream;
import java.util.List;

import org.apache.log4j.Logger;

public class AvatarLoader {

    private static Logger log = Logger.getLogger(AvatarLoader.class);

    /**
     * Each load shows the contact icon while loading, for empty URLs and on failure. Images are
     * cached in memory and on disk, which is why changed avatars must be removed by URL.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_contact)
            .showImageForEmptyUri(R.drawable.icon_contact)
            .showImageOnFail(R.drawable.icon_contact)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Opened lazily by pullOutOfCacheIfChanged and reset by close.
     */
    private static DaoSession session = null;


    public static void load(RestContact data, ImageView imageView) {
        String url = Convertor.getAvatarUrl(data);
        load(url, imageView, null, null);
    }

    public static void load(RestUser data, ImageView imageView) {
        String url = Convertor.getAvatarUrl(data);
        load(url, imageView, null, null);
    }

    public static void load(RestParticipant data, ImageView imageView) {
        String url = Convertor.getAvatarUrl(data);
        load(url, imageView, null, null);
    }

    /**
     * Clears the whole memory cache and this URL's disk entry so the next load downloads again.
     * The URL is built twice, and each build may also run the stamp check.
     */
    public static void loadForcedly(RestUser data, ImageView imageView, Activity activity, Runnable postSetImage) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().getDiskCache().remove(Convertor.getAvatarUrl(data));
        String url = Convertor.getAvatarUrl(data);
        load(url, imageView, activity, postSetImage);

    }

    public static void load(String userAvatarUrl, ImageView imageView) {
        load(userAvatarUrl, imageView, null, null);
    }

    public static void load(final String url, final ImageView imageView, final Activity activity, final Runnable postSetImage) {
        log.info("AvatarLoad :" + url);
        // A URL ending in "null" counts as missing and shows the default icon.
        if (url != null && !url.endsWith("null")) {
            // The tag records which URL the view currently expects. A reused ImageView gets it
            // overwritten, and the completion check compares against it.
            imageView.setTag(url);
            ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // only set the bitmap if the view has not been reused for another url
                    if (loadedImage != null && url.equalsIgnoreCase(imageView.getTag().toString())) {

                        imageView.setImageBitmap(loadedImage);

                    }
                    // The follow-up runs on the UI thread even when the bitmap was not applied.
                    if (activity != null && postSetImage != null) {
                        activity.runOnUiThread(postSetImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            imageView.setImageResource(R.drawable.icon_contact);
        }
    }

    public static Bitmap loadSync(RestUser data) {
        String url = Convertor.getAvatarUrl(data);
        return loadSync(url);
    }

    /**
     * Blocks the calling thread until the image is decoded at about 120 by 120 pixels; callers
     * here run it on a background thread.
     */
    public static Bitmap loadSync(String url) {
        return ImageLoader.getInstance().loadImageSync(url, new ImageSize(120, 120), options);
    }

    /**
     * After close, the next stamp check reopens the database session.
     */
    public static void close() {
        session = null;
        ImageLoader.getInstance().stop();
    }

    public static void pullOutOfCacheIfChanged(long id, String imageURL, Long imageId) {
        // Nothing is checked or stored without a positive id and a non-blank URL, or when the
        // server is unreachable, so stamps seen offline are not recorded.
        if (id > 0 && imageURL != null && !imageURL.trim().equals("")) {
            boolean _hasNetwork = NetworkUtil.isUcmReachable();
            if (!_hasNetwork) {
                return;
            }
            if (session == null) {
                session = DatabaseHelper.getSession(App.getInstance().getContext(), DatabaseHelper.DatabaseType.AVATAR_LIST);
            }
            QueryBuilder builder = session.queryBuilder(RestAvatar_.class);
            builder.where(RestAvatar_Dao.Properties.Url.eq(imageURL));
            List<RestAvatar_> list = builder.list();
            boolean kept = false;

            if (null != list && list.size() != 0) {
                // A stamp of 0 on a known URL never evicts or updates anything.
                if (imageId == 0) {
                    return;
                }

                // refresh stale entries and drop duplicate records for the same url
                for (RestAvatar_ restAvatar_ : list) {
                    if (restAvatar_.getLastModifiedTime().longValue() != imageId.longValue()) {
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().getDiskCache().remove(imageURL);
                        restAvatar_.setLastModifiedTime(imageId);
                        session.update(restAvatar_);
                        kept = true;
                    } else {
                        if (kept) {
                            session.delete(restAvatar_);
                        } else {
                            kept = true;
                        }
                    }
                }
            } else {
                // The first time a URL is seen, its stamp is stored without evicting anything.
                RestAvatar_ rest = new RestAvatar_();
                rest.setUrl(imageURL);
                rest.setLastModifiedTime(imageId);
                session.insert(rest);
            }

        }

    }

    //下载当前登录用户的头像并更新视频用户图片
    public static void updateVideoUserImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking load on its own thread; if no bitmap comes back, the next step
                // does nothing.
                AvatarLoader.updateVideoUserImage(AvatarLoader.loadSync(RuntimeData.getLogUser()));
            }
        }).start();
    }

    public static void updateVideoUserImage(final Bitmap bitmap) {
        if (bitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Overwrites the user file each time with a JPEG at quality 100.
                        FileOutputStream fos = new FileOutputStream(ResourceFile.getInstance().mUserFile);
                        try {
                            //使用写入流，将获取到的图片写入到本地文件中
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } finally {
                            // The stream is closed even when compress throws. Any failure,
                            // including in the app service call, is only logged.
                            fos.flush();
                            fos.close();
                        }
                        //写入完成后通知视频服务更新用户图片
                        App.getInstance().getAppService().updateVideoUserImage(ResourceFile.getInstance().mUserFile);
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }).start();
        }
    }


}
