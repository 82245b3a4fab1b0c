package com.selmevia.fm820.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 类描述:页面跳转工具类
 */
public class IntentUtil {

    /**
     * 带参数打开页面
     */
    public static void launch(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
