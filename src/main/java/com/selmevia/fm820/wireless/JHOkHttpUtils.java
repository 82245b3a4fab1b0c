/*
 * Sends one HTTP request for each executeRequest call, on a shared OkHttp client, and delivers the
 * outcome on the main thread. A POST sends requestParams as a form body; any other type is a plain
 * request to the url. On success the body is read fully on the background thread, and a copy
 * holding those bytes is posted. A network failure, or a failure while reading the body, is posted
 * to onError. The callback field is read at delivery time, so a callback set after a call still
 * receives that call's result.
 */
package com.selmevia.fm820.wireless;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件描述：OkHttp 异步请求；GET 按给出的 url 请求，POST 以表单提交 requestParams。
 * 结果在主线程回调 HttpRequestCallBack。
 */
public class JHOkHttpUtils {

    /**
     * Static, so every instance shares one client with its connection pool and dispatcher threads.
     */
    private static final OkHttpClient mClient = new OkHttpClient();

    /**
     * Bound to the main looper, so both callbacks run on the UI thread whichever thread OkHttp
     * used.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpRequestCallBack mHttpRequestCallBack;

    public interface HttpRequestCallBack {
        void onError(Request request, Exception e);

        void onResponse(Response response);
    }

    public void setHttpRequestCallBack(HttpRequestCallBack callBack) {
        this.mHttpRequestCallBack = callBack;
    }

    public void executeRequest(RequestVo requestVo) {
        Request.Builder builder = new Request.Builder().url(requestVo.url);
        if (requestVo.requestType == RequestType.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : requestVo.requestParams.entrySet()) {
                // 表单不接受 null 值，以空串代替
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.post(form.build());
        }
        final Request request = builder.build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHttpRequestCallBack != null) {
                            mHttpRequestCallBack.onError(request, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 在子线程读完响应体，主线程只读内存中的内容
                final Response buffered;
                try {
                    ResponseBody body = response.body();
                    // bytes() reads the network stream to the end; the rebuilt response carries
                    // those bytes in memory, so reading it on the main thread does no I/O.
                    buffered = response.newBuilder()
                            .body(ResponseBody.create(body.contentType(), body.bytes())).build();
                } catch (IOException e) {
                    // A read failure takes the same path as a network failure, posting onError on
                    // the main thread.
                    onFailure(call, e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHttpRequestCallBack != null) {
                            mHttpRequestCallBack.onResponse(buffered);
                        }
                    }
                });
            }
        });
    }
}
