// Stand-in for the beacon analytics entry point: the calls are accepted and record nothing.
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
    public static void initUserAction(Context context) {
    }

    public static void setUserID(String userId) {
    }

    /** no device id is made here */
    public static String getQIMEI() {
        return "";
    }
}
