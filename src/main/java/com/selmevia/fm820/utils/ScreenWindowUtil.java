/*
 * Reports the screen size in pixels and the height taken by the bottom navigation bar.
 */
package com.selmevia.fm820.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 类描述:屏幕尺寸工具类
 */
public class ScreenWindowUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 底部虚拟按键栏的高度(px)：屏幕实际高度减去可用高度，没有时为0
     */
    public static int getBottomStatusHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // getRealMetrics covers the whole display, while getMetrics gives only the area available
        // to the app; the difference is the bar, for example 2340 minus 2208 gives 132. Math.max
        // keeps the result at zero when the usable height is reported larger.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
