// Stand-in for the MTA analytics reporting calls: accepted, nothing is recorded or sent.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * Each call returns at once with nothing recorded, whereas the MTA SDK logs these pages and events
 * and sends them.
 */
public class StatServiceImpl {
    public static void onResume(Context context, StatSpecifyReportedInfo info) {
    }

    public static void onPause(Context context, StatSpecifyReportedInfo info) {
    }

    public static void trackBeginPage(Context context, String page, StatSpecifyReportedInfo info) {
    }

    public static void trackEndPage(Context context, String page, StatSpecifyReportedInfo info) {
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties, StatSpecifyReportedInfo info) {
    }

    public static void trackCustomKVTimeIntervalEvent(Context context, String event, Properties properties, int seconds, StatSpecifyReportedInfo info) {
    }

    public static void reportQQ(Context context, String qq, StatSpecifyReportedInfo info) {
    }
}
