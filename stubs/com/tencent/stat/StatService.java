// Stand-in for the MTA analytics service: the calls are accepted and record nothing.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {
    public static void setContext(Context context) {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
