/*
 * Builds Universal Image Loader display options in one call, with one placeholder resource for
 * loading, empty and failed images.
 */
package com.selmevia.fm820.file;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 类描述:ImageLoader 显示参数
 */
public class ImageLoaderOptions {

    /**
     * 加载中、地址为空及失败时都显示 defaultResId（为0时不显示），并缓存到内存和磁盘
     */
    public static DisplayImageOptions option(int defaultResId) {
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888, so
        // transparent areas lose their transparency.
        return new DisplayImageOptions.Builder()
                .showStubImage(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
