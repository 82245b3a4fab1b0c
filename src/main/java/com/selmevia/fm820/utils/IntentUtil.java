/*
 * Starts activities with optional extras, and registers broadcast receivers with the flag newer
 * SDKs require.
 */
package com.selmevia.fm820.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
        // A null bundle just means no extras are added.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Registers a receiver of the app's own broadcasts, not exported from SDK 33 on.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // On SDK 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app or the system reach it; older releases have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
