/*
 * Defines a started service that does nothing on start and refuses binding.
 */
package com.selmevia.fm820.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用后台服务，由欢迎页启动；不提供绑定。
 */
public class FMService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
