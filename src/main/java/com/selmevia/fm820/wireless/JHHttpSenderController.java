/*
 * Runs one HTTP request through JHOkHttpUtils and delivers the outcome to a typed callback on the
 * thread that built the controller. httpService stores the request and callback. The network
 * callback then turns the reply, or a failure, into a ResultInfo that holds an ErrorInfo code and
 * a result. parseByType returns the payload either as a raw string or as a Gson-parsed object,
 * chosen by the type argument captured in the JHViewSenderCallback subclass. senderMessageToUi
 * posts the ResultInfo to mHandler, which calls onResponse for code 0 or 200 and onError for any
 * other code, including the -1 used for network and parse failures.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.selmevia.fm820.common.CommonDialog;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.fragment.dialog.LoadingDialogFragment;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:网络请求控制中心
 */
public class JHHttpSenderController {
    private Context mContext;//上下文环境
    private RequestVo requestVo;//系统封装实体类
    private JHViewSenderCallback viewCallback;//异步回掉接口
    /**
     * Shared Gson instance that parseByType uses to turn the payload into the callback's declared
     * type.
     */
    private Gson mGson = new Gson();
    private CommonDialog mCommonDialog;
    private LoadingDialogFragment mLoadingDialog;
    private ResultInfo resultInfo;


    public JHHttpSenderController(Context context) {
        this.mContext = context;
    }

    public JHHttpSenderController(Context context, RequestVo requestVo, JHViewSenderCallback callback) {
        this.mContext = context;

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this controller, so
     * the callbacks run on that thread. Creating the controller on a thread without a Looper makes
     * this initializer throw.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            uiThreadReceiveRequest(msg);
        }
    };

    /**
     * UI线程进行网络情况的判断及回掉结果
     *
     * @param msg
     */
    private void uiThreadReceiveRequest(Message msg) {
        ResultInfo info;
        if (msg != null) {

            // msg.obj is always a ResultInfo, because senderMessageToUi is the only code that
            // sends to this private handler.
            info = (ResultInfo) msg.obj;
            if (mLoadingDialog != null && mLoadingDialog.isVisible()) ;
            // Code 0 comes from the JSON errno field, and it is also what optInt returns when that
            // field is absent. Code 200 is an HTTP status from the WECAHT path. Any other code,
            // such as -1, goes to onError along with the ErrorInfo.
            if (info.errorInfo.errno == 200 || info.errorInfo.errno == 0) {
                viewCallback.onResponse(info.result);
            } else {
                viewCallback.onError(info.errorInfo);
            }
        }
    }

    private void setViewCallback(JHViewSenderCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    /**
     * Http请求方法
     *
     * @param requestVo 请求参数
     * @param callback  回调返回的结果
     */
    public void httpService(RequestVo requestVo, JHViewSenderCallback callback) {
        // A missing request or callback means nothing is sent and the caller never gets a
        // callback; only a debug log records it.
        if (requestVo == null) {
            Log.d("JHHttpSenderController", "requestVo is null");
            return;
        }
        this.requestVo = requestVo;
        if (callback == null) {
            Log.d("JHHttpSenderController", "JHViewSenderCallback is null");
            return;
        }
        setViewCallback(callback);
        // A new JHOkHttpUtils is made for each call. Its callback below captures the requestVo and
        // callback parameters, not the fields.
        JHOkHttpUtils okHttpUtils = new JHOkHttpUtils();
        okHttpUtils.setHttpRequestCallBack(new JHOkHttpUtils.HttpRequestCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                // Network failures end up here, and so do the parse failures rerouted from
                // onResponse. All get code -1, which the UI step treats as an error.
                ResultInfo resultInfo = new ResultInfo();
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errno = -1;
                errorInfo.msg = "服务器请求失败";
                resultInfo.errorInfo = errorInfo;
                senderMessageToUi(resultInfo);
            }

            @Override
            public void onResponse(Response response) {
                ResultInfo resultInfo = new ResultInfo();
                ErrorInfo errorInfo = new ErrorInfo();
                try {
                    // The OkHttp body can be consumed only once, so it is read a single time as
                    // trimmed text and every later step uses content.
                    String content = response.body().string().trim();
                    if (requestVo.serverType == RequestVo.ServerType.WECAHT) { //微信请求
                        Trace.d("response=" + content);
                        // For WECAHT requests the HTTP status becomes the code and the whole body
                        // is the payload, so a 200 reply is parsed into the result type.
                        errorInfo.errno = response.code();
                        parseByType(resultInfo, errorInfo, content, callback);
                    } else {
                        Trace.d("response=" + content);
                        // Other servers must reply with a JSON object: errno becomes the code and
                        // the msg field becomes the payload. For example,
                        // {"errno":0,"msg":"{\"id\":5}"} gives code 0 and content {"id":5}. A
                        // missing msg yields an empty string.
                        JSONObject json = new JSONObject(content);
                        errorInfo.errno = json.optInt("errno");
                        content = json.optString("msg");
                        parseByType(resultInfo, errorInfo, content, callback);
                    }
                } catch (IOException e) {
                    // An IOException comes from reading the body, a JSONException from a body that
                    // is not a JSON object, and a JsonParseException from Gson inside parseByType.
                    // Each is turned into the -1 error result.
                    Log.e("JHHttpSenderController", "io " + e);
                    onError(null, e);
                } catch (JsonParseException e) {
                    Log.e("JHHttpSenderController", "JsonParseException " + e);
                    onError(null, e);
                } catch (JSONException e) {
                    Log.e("JHHttpSenderController", "JSONException " + e);
                    e.printStackTrace();
                    onError(null, e);
                }
            }
        });
        okHttpUtils.executeRequest(requestVo);
    }

    /**
     * 进行json的解析返回指定的对象
     *
     * @param resultInfo 信息实体
     * @param errorInfo 错误信息实体
     * @param content 返回的json字符串
     * @param callback 回调结果
     */
    private void parseByType(ResultInfo resultInfo, ErrorInfo errorInfo,
                             String content, JHViewSenderCallback callback) {
        // With a String result type, the payload passes through untouched whatever the code, and
        // the UI step still decides success from the code alone.
        resultInfo.errorInfo = errorInfo;
        if (callback.mType == String.class) {
            resultInfo.result = content;
            senderMessageToUi(resultInfo);
        }
        if (callback.mType != String.class){
            // Only a success code makes Gson parse the payload. On any other code the raw payload
            // goes into both result and msg, so the error callback sees the server's text.
            if(resultInfo.errorInfo.errno == 0 || resultInfo.errorInfo.errno == 200){
                resultInfo.result = mGson.fromJson(content,callback.mType);
                senderMessageToUi(resultInfo);
            }else {
                resultInfo.result = content;
                resultInfo.errorInfo.msg = content;
                senderMessageToUi(resultInfo);
            }
        }
    }

    /**
     * 发送消息到UI线程接收处理
     *
     * @param resultInfo 信息实体
     */
    private void senderMessageToUi(ResultInfo resultInfo) {
        // Wrapping the result in a Message hands it from whichever thread runs the network
        // callback to mHandler's thread, where uiThreadReceiveRequest runs.
        Message message = new Message();
        message.obj = resultInfo;
        mHandler.sendMessage(message);
    }

    /**
     * Callers subclass this with a concrete type argument, e.g. new JHViewSenderCallback<User>()
     * {...}. That argument is read at construction and decides how parseByType builds the result.
     */
    public static abstract class JHViewSenderCallback<T> {

        /**
         * Filled in when each instance is created, from getClass(), so it reflects the type
         * argument declared by the concrete subclass.
         */
        Type mType = getSuperclassTypeParameter(getClass());

        /**
         * Reads the first type argument of the subclass's direct generic superclass. A raw or
         * non-generic direct superclass gives a plain Class and is rejected. canonicalize puts the
         * type into Gson's own form for fromJson.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        /**
         * 请求成功的回调
         *
         * @param result
         */
        public abstract void onResponse(T result);
        /**
         * 请求失败的回调
         */
        public abstract void onError(ErrorInfo error);
    }
}
