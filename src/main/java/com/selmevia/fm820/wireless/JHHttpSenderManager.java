/*
 * Static entry point that builds a new JHHttpSenderController for each call, so requests share no
 * handler, request or callback state.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;

/**
 * @Description:网络请求中心
 */
public class JHHttpSenderManager {


    /**
     * @Description:请求控制器
     */
    public static JHHttpSenderController getRequestController(Context context) {
        return new JHHttpSenderController(context);
    }

    public static void httpSenderRequestService(RequestVo requestVo, JHHttpSenderController.JHViewSenderCallback callback, Context context) {
        JHHttpSenderManager.getRequestController(context).httpService(requestVo, callback);
    }

}
