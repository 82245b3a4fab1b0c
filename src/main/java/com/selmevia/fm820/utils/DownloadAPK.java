/*
 * Downloads an update APK on a background thread into a fixed folder under FileUtil.ROOTPATH,
 * checks whether a downloaded file is a newer build of this package, and hands it to the system
 * installer. Progress and the final result are posted to the main thread through one Handler. Each
 * posted task goes to whichever callback is registered when it runs, not when the download
 * started. Data is written to a ".tmp" sibling file and renamed only after the whole body has been
 * read, so this download never leaves a partial file at the target path.
 */
package com.selmevia.fm820.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.interfaces.DownLoadApkCallBack;
import com.selmevia.fm820.wireless.RequestType;
import com.selmevia.fm820.wireless.RequestVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 类描述:新版本apk下载及安装。下载在后台线程，回调在主线程；只保留最后注册的一个监听
 */
public class DownloadAPK {

    /**
     * Created lazily in the synchronized getInstance, so every caller shares one client, handler
     * and callback.
     */
    private static DownloadAPK instance;
    private DownLoadApkCallBack mCallBack;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient mClient = new OkHttpClient();

    public static synchronized DownloadAPK getInstance() {
        if (instance == null) {
            instance = new DownloadAPK();
        }
        return instance;
    }

    public void registerDownloadListener(DownLoadApkCallBack callBack) {
        // Replaces any earlier listener; setting null silences callbacks, including ones already
        // posted but not yet run.
        this.mCallBack = callBack;
    }

    /**
     * apk的保存路径：根目录/app_update_folder/文件名
     */
    public String getApkPath(String fileName) {
        File dir = new File(FileUtil.ROOTPATH, Constants.APP_UPDATE_FOLDER);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * 本地已下载的apk是否比当前安装的版本新（versionCode更大）
     */
    public boolean readApkInfoIsLaster(Context context, String fileName) {
        String path = getApkPath(fileName);
        if (!new File(path).exists()) {
            return false;
        }
        try {
            // getPackageArchiveInfo returns null for a file that is not a valid package, which
            // makes the result false.
            PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(path, 0);
            PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The package name must match, so an unrelated APK with a higher versionCode is not
            // reported as an update.
            return apkInfo != null && context.getPackageName().equals(apkInfo.packageName)
                    && apkInfo.versionCode > installed.versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 下载 requestVo.url 到 getApkPath(fileName)，进度以百分比回调
     */
    public void downLoadApk(Context context, final RequestVo requestVo, final String fileName) {
        // Each call runs the whole transfer, blocking network and file I/O included, on its own
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(getApkPath(fileName));
                File temp = new File(target.getAbsolutePath() + ".tmp");
                try {
                    // execute is OkHttp's synchronous call, so it blocks only this background
                    // thread.
                    Response response = mClient.newCall(buildRequest(requestVo)).execute();
                    try {
                        if (!response.isSuccessful()) {
                            throw new Exception("http " + response.code());
                        }
                        // contentLength is -1 when the server sends no length; then no progress is
                        // posted, only the final result.
                        long total = response.body().contentLength();
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(temp);
                        try {
                            byte[] buffer = new byte[8192];
                            long loaded = 0;
                            int lastProgress = -1;
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                loaded += len;
                                if (total > 0) {
                                    // Multiplying the long byte count by 100 before dividing keeps
                                    // integer precision; for example 1,000,000 of 2,000,000 bytes
                                    // gives 50. A value is posted only when the percentage
                                    // changes, so the main thread gets at most about 101 updates.
                                    int progress = (int) (loaded * 100 / total);
                                    if (progress != lastProgress) {
                                        lastProgress = progress;
                                        postLoading(progress);
                                    }
                                }
                            }
                        } finally {
                            // Closing here, before the rename, makes sure every byte has reached
                            // the temp file.
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                    // Removes an older file with the same name first, because renameTo can fail
                    // when the target exists.
                    target.delete();
                    if (!temp.renameTo(target)) {
                        throw new Exception("rename failed");
                    }
                    postResult(target.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure, including a non-2xx status or a failed rename, deletes the
                    // temp file and reports null, which becomes onLoadFail.
                    temp.delete();
                    postResult(null);
                }
            }
        }).start();
    }

    private Request buildRequest(RequestVo requestVo) {
        // POST sends the parameters as a form body; any other type puts them in the URL query.
        // requestParams must not be null. For an invalid URL, HttpUrl.parse returns null and the
        // resulting exception is reported as a download failure.
        if (requestVo.requestType == RequestType.POST) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> entry : requestVo.requestParams.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
            return new Request.Builder().url(requestVo.url).post(body.build()).build();
        }
        HttpUrl.Builder url = HttpUrl.parse(requestVo.url).newBuilder();
        for (Map.Entry<String, String> entry : requestVo.requestParams.entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(url.build()).get().build();
    }

    /**
     * The integer percentage is widened to float for the callback.
     */
    private void postLoading(final float progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onLoading(progress);
                }
            }
        });
    }

    /**
     * path为null表示失败
     */
    private void postResult(final String path) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the task runs, so one cleared in the meantime
                // receives nothing.
                if (mCallBack == null) {
                    return;
                }
                if (path != null) {
                    mCallBack.onLoadSuccess(path);
                } else {
                    mCallBack.onLoadFail();
                }
            }
        });
    }

    /**
     * 打开系统安装界面
     */
    public void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the installer
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
