/*
 * Hides the soft keyboard for an activity's window.
 */
package com.selmevia.fm820.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 类描述:软键盘工具类
 */
public class InputUtil {

    /**
     * 隐藏当前界面的软键盘
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Any view in the window gives the same window token, so the decor view is used when
            // nothing has focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard no matter how it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
