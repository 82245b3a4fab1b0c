/*
 * Shows the progress and outcome of an APK download in a single status-bar notification.
 * senderNotify must run first: it fetches the NotificationManager, builds the shared builder, then
 * registers a DownloadAPK listener whose callbacks rewrite that builder and post it again. Loading
 * updates, the finish notice and the failure notice all use notifyId, so each replaces the
 * previous one in place. On success, installation of the downloaded file is started.
 */
package com.selmevia.fm820.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.selmevia.fm820.R;
import com.selmevia.fm820.interfaces.DownLoadApkCallBack;

/**
 * 类描述:通知工具类
 */

public class NotifyUtils {
    /**
     * Static, so every NotifyUtils instance reads and rewrites the same builder, and the last
     * initNotify call wins.
     */
    private static NotificationCompat.Builder notifyBuilder;
    private NotificationManager notifyManager;
    private int notifyId=102;

    public void senderNotify(final Context mContext){
        notifyManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        initNotify(mContext);
        showDownloadStatusOnNotify(mContext);
    }

    private void showDownloadStatusOnNotify(final Context mContext) {
        DownloadAPK.getInstance().registerDownloadListener(new DownLoadApkCallBack() {
            @Override
            public void onLoadSuccess(String pathName) {
                // The finish notice is posted before the downloaded file path is handed to
                // installApk.
                showDownloadFinishNotify(mContext.getResources().getString(R.string.notification_update_finish_title),mContext.getResources().getString(R.string.notification_update_finish));
                DownloadAPK.getInstance().installApk(mContext, pathName);
            }

            @Override
            public void onLoading(float progress) {
                // The title is the loading text followed by the raw float and a percent sign. For
                // example, a progress of 42.5 gives the loading text plus "42.5%".
                showNotify(mContext,mContext.getResources().getString(R.string.notification_update_progress_loading) + progress + "%",mContext.getResources().getString(R.string.notification_update_remind));
            }

            @Override
            public void onLoadFail() {
                // The same string resource fills both the title and the body.
                showDownloadFailNotify(mContext,mContext.getResources().getString(R.string.notification_download_fail),mContext.getResources().getString(R.string.notification_download_fail));
            }
        });
    }

    private void initNotify(Context mContext){
        // The large icon is also decoded again inside showNotify on every progress update.
        Bitmap largeImg = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_logo);
        notifyBuilder = new NotificationCompat.Builder(mContext);
        notifyBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(getPendingIntent(mContext, Notification.FLAG_ONLY_ALERT_ONCE))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.icon_logo)
                .setLargeIcon(largeImg);
    }

    private PendingIntent getPendingIntent(Context mContext, int flags) {
        return PendingIntent.getActivity(mContext, 0, new Intent(), flags);
    }

    private void showNotify(Context mContext ,String contentTitle, String contentText) {
        notifyBuilder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_logo));
        Notification notification = notifyBuilder.build();
        // Assigning flags replaces any bits the builder set, so the notification is marked only as
        // an ongoing event.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notifyManager.notify(notifyId, notification);
    }
    private void showDownloadFinishNotify(String contentTitle, String contentText) {

            notifyBuilder.setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setOngoing(true)
                    .setAutoCancel(true);
            Notification notification = notifyBuilder.build();
            // This assignment replaces the builder's flags, so despite setOngoing(true) the posted
            // notification carries only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notifyManager.notify(notifyId, notification);
    }

    private void showDownloadFailNotify(Context mContext ,String contentTitle, String contentText) {
        // The content intent is rebuilt here, while the finish notice keeps the one set in
        // initNotify.
        notifyBuilder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(getPendingIntent(mContext, Notification.FLAG_AUTO_CANCEL))
                .setOngoing(true)
                .setAutoCancel(true);
        Notification notification = notifyBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notifyManager.notify(notifyId, notification);
    }
}
