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
        JHHttpSenderController serviceController = new JHHttpSenderController(context);
        return serviceController;
    }

    public static void httpSenderRequestService(RequestVo requestVo, JHHttpSenderController.JHViewSenderCallback callback, Context context) {
        JHHttpSenderController manager = JHHttpSenderManager.getRequestController(context);
        manager.httpService(requestVo, callback);
    }

}
