/*
 * Reads the installed app's version name through the package manager, falling back to an empty
 * string.
 */
package com.selmevia.fm820.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.selmevia.fm820.frame.FMApplication;

/**
 * 类描述:应用信息工具类
 */
public class CommitUtil {

    /**
     * 当前安装的版本名，取不到时为空串
     */
    public String getAppVersionName() {
        Context context = FMApplication.getApplication();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Callers get an empty string, never null, both when versionName is null and when the
            // package lookup fails.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
