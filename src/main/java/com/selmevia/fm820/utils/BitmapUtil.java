/*
 * Converts drawables into mutable ARGB_8888 bitmaps and scales bitmaps with filtering.
 */
package com.selmevia.fm820.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 类描述:图片工具类
 */
public class BitmapUtil {

    /**
     * Drawable 转为新的 ARGB_8888 Bitmap（可修改）
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Copying gives the caller a mutable bitmap it can change without touching the
            // drawable's own bitmap.
            return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }
        // A drawable with no intrinsic size, such as a colour reporting -1, is drawn at 1×1, so
        // createBitmap never receives a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's bounds for later draws as well.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Filtering smooths the scaled result; the aspect ratio is not preserved.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
