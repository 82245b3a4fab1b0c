/*
 * Builds one RequestVo per user-account call and passes it, with the caller's typed callback, to
 * submitRequest inherited from BaseClientApi. Two of the calls go to WeChat with GET, using a full
 * URL the caller has already built, and set serverType to WECAHT. The other calls POST form fields
 * to fixed RequestUrlUtils addresses and keep the default LOCAL server type. Each call builds a
 * new RequestVo and map, so calls share no request state. Instances come only from newInstance.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;

import com.selmevia.fm820.utils.RequestUrlUtils;

import java.util.HashMap;

/**
 * 文件描述：用户系统相关API接口
 */
public class OkHttpUserLoginImpl extends BaseClientApi implements IUserLogin
{

    /**
     * Private, so newInstance is the only way to get an instance; the context goes to
     * BaseClientApi.
     */
    private OkHttpUserLoginImpl(Context context)
    {
        super(context);
    }

    /**
     * 工厂方法创建实例
     */
    public static OkHttpUserLoginImpl newInstance(Context context)
    {
        return new OkHttpUserLoginImpl(context);
    }

    /**
     * The url must already carry the whole query string, because the parameter map is replaced
     * with an empty one; WXEntryActivity uses AccessToken as T.
     */
    @Override
    public <T> void getAccessTokenFormWeChat(String url,
            JHHttpSenderController.JHViewSenderCallback<T> sender)
    {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestVo.requestParams = requestParams;
        // WECAHT marks the request as bound for WeChat instead of the LOCAL default that RequestVo
        // gives.
        requestVo.serverType = RequestVo.ServerType.WECAHT;
        requestVo.requestType = RequestType.GET;
        requestVo.url = url;
        this.submitRequest(requestVo, sender);
    }

    /**
     * Takes the same GET path as getAccessTokenFormWeChat but keeps RequestVo's default empty map
     * and sets isShowDialog to false.
     */
    @Override
    public <T> void getWeChatUserInfo(String url,
            JHHttpSenderController.JHViewSenderCallback<T> sender)
    {
        RequestVo requestVo = new RequestVo();
        requestVo.isShowDialog = false;
        requestVo.serverType = RequestVo.ServerType.WECAHT;
        requestVo.requestType = RequestType.GET;
        requestVo.url = url;
        this.submitRequest(requestVo, sender);
    }

    /**
     * WXEntryActivity passes the WeChat unionid as "wechat" and headimgurl as "avatar". HashMap
     * accepts null values, so a null argument becomes a null entry, and submitRequest decides how
     * that entry is sent.
     */
    @Override
    public <T> void loginFromMyServer(String wechat, String nickname,
            String avatar, JHHttpSenderController.JHViewSenderCallback<T> sender)
    {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("wechat", wechat);
        requestParams.put("nickname", nickname);
        requestParams.put("avatar", avatar);
        requestVo.requestParams = requestParams;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.LOGIN_URL;
        this.submitRequest(requestVo, sender);
    }

    /**
     * Sends the same three WeChat fields as loginFromMyServer plus "phonenumber", but to
     * BIND_PHONE_URL.
     */
    @Override
    public <T> void bindPhoneNumber(String wechat, String nickname,
            String avatar, String phoneNumber,
            JHHttpSenderController.JHViewSenderCallback<T> sender)
    {
        RequestVo requestVo = new RequestVo();
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.BIND_PHONE_URL;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("wechat", wechat);
        requestParams.put("nickname", nickname);
        requestParams.put("avatar", avatar);
        requestParams.put("phonenumber", phoneNumber);
        requestVo.requestParams = requestParams;
        this.submitRequest(requestVo, sender);
    }

    /**
     * Posts "phonenumber", "nickname" and "password" to REGISTER_URL.
     */
    @Override
    public <T> void registerUser(String phonenumber, String nickname,
            String password, JHHttpSenderController.JHViewSenderCallback<T> sender)
    {
        RequestVo requestVo = new RequestVo();
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.REGISTER_URL;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phonenumber", phonenumber);
        requestParams.put("nickname", nickname);
        requestParams.put("password", password);
        requestVo.requestParams = requestParams;
        this.submitRequest(requestVo, sender);
    }

    /**
     * Posts "phonenumber" and "password" to USER_LOGIN_URL.
     */
    @Override
    public <T> void userLogin(String phonenumber, String password,
            JHHttpSenderController.JHViewSenderCallback<T> sender)
    {
        RequestVo requestVo = new RequestVo();
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.USER_LOGIN_URL;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phonenumber", phonenumber);
        requestParams.put("password", password);
        requestVo.requestParams = requestParams;
        this.submitRequest(requestVo, sender);
    }

    /**
     * Uses the same two keys as userLogin; only the target URL differs.
     */
    @Override
    public <T> void resetPassword(String phonenumber, String password,
            JHHttpSenderController.JHViewSenderCallback<T> sender)
    {
        RequestVo requestVo = new RequestVo();
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.RESET_PASSWORD_URL;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phonenumber", phonenumber);
        requestParams.put("password", password);
        requestVo.requestParams = requestParams;
        this.submitRequest(requestVo, sender);
    }

    /**
     * Sends only "phonenumber", and the answer comes back through the callback.
     */
    @Override
    public <T> void vetifyPhoneExist(String phoneNumber,
            JHHttpSenderController.JHViewSenderCallback<T> sender)
    {
        RequestVo requestVo = new RequestVo();
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.LOGIN_PHONE_EXIST_QUERY;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phonenumber", phoneNumber);
        requestVo.requestParams = requestParams;
        this.submitRequest(requestVo, sender);
    }

    /**
     * user_id and sid are the values that WXEntryActivity stores through JHUserSession.login after
     * a WeChat sign-in.
     */
    @Override
    public <T> void userAutoLogin(String user_id, String sid,
            JHHttpSenderController.JHViewSenderCallback<T> sender)
    {
        RequestVo requestVo = new RequestVo();
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.USER_AUTO_LOGIN_URL;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("user_id", user_id);
        requestParams.put("sid", sid);
        requestVo.requestParams = requestParams;
        this.submitRequest(requestVo, sender);
    }

}
