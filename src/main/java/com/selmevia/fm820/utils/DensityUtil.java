/*
 * Converts dp values to pixels using the display density.
 */
package com.selmevia.fm820.utils;

import android.content.Context;

/**
 * 类描述:尺寸换算工具类
 */
public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
