// Stand-in for the MTA analytics settings: every call is accepted and changes nothing.
package com.tencent.stat;

import android.content.Context;

/**
 * Every setting is ignored here, while the MTA SDK applies each one to its reporting.
 */
public class StatConfig {
    public static void setReportEventsByOrder(boolean byOrder) {
    }

    public static void setDebugEnable(boolean debug) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void setSendPeriodMinutes(int minutes) {
    }

    public static void initNativeCrashReport(Context context, String dir) {
    }

    public static void setEnableConcurrentProcess(boolean enable) {
    }

    public static void setCustomUserId(Context context, String userId) {
    }

    public static void setEnableSmartReporting(boolean enable) {
    }
}
