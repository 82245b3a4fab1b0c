/*
 * Sets up process-wide services when the application starts. It keeps a static reference to
 * itself, registers the WeChat API with the configured app id, gives Tencent statistics the
 * context and configures the Universal Image Loader singleton. The static getters hand these to
 * the rest of the app and return null until onCreate has run.
 */
package com.selmevia.fm820.frame;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.utils.Constants;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;

import java.io.File;

public class FMApplication extends Application {
    private static FMApplication mInstance;
    private static IWXAPI wxapi;
    private static DisplayImageOptions options;

    public static IWXAPI getIwxapi() {
        return wxapi;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        // 给微信AppId注册id
        registerWeixin();
        // 腾讯移动分析初始化
        StatService.setContext(this);

        //初始化ImageLoader
        initImageLoader(this);
    }

    /**
     * Creates the API handle and registers the app id with WeChat; getIwxapi returns the handle
     * stored here.
     */
    public void registerWeixin() {
        wxapi = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
        wxapi.registerApp(Constants.WEIXIN_APP_ID);
    }

    public static FMApplication getApplication() {

        return mInstance;
    }

    /**
     * Caches images on disk in the folder from FileUtil, keeping at most 5000 files named by hash
     * code and saving them as PNG at quality 70, up to 720x1280. Memory copies are capped at
     * 480x800, with one size kept per image. Worker threads run at priority 3 (NORM_PRIORITY 5
     * minus 2) and take the newest request first.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = new File(FileUtil.getImageFolder());

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)

                .denyCacheImageMultipleSizesInMemory()

                .discCache(new FileCountLimitedDiscCache(cacheDir, 5000))

                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheExtraOptions(720, 1280, Bitmap.CompressFormat.PNG, 70)
                .memoryCacheExtraOptions(480, 800).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions getGlobalImgOptions() {
        return options;
    }
}
