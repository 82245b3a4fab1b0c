/*
 * Starts a WeChat authorization request through the application's shared IWXAPI, and can send
 * login or logout broadcasts through a stored Context. wechatLogin and
 * isWXAppInstalledAndSupported are static, while the broadcast helpers need an instance built with
 * a Context.
 */
package com.selmevia.fm820.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selmevia.fm820.frame.FMApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.UUID;

/**
 * 类描述:登录工具类
 */

public class LoginUtils {

    private Context mContext;

    public LoginUtils(Context context){
        this.mContext = context;
    }

    /**
     * 微信登录
     */
    public static void wechatLogin(Context mContext){
        // Both conditions must hold. If either fails, a short toast is shown and no request is
        // sent.
        if(!isWXAppInstalledAndSupported(FMApplication.getIwxapi())){
            Toast.makeText(mContext, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
           return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh random UUID is generated on each call, so every request carries a distinct state
        // value.
        req.state = UUID.randomUUID().toString();
        FMApplication.getIwxapi().sendReq(req);
    }

    private void sendUserLoginBroadcast(){
        Intent intentBroadcastFresh = new Intent();
        intentBroadcastFresh.setAction("action.user.login");
        mContext.sendBroadcast(intentBroadcastFresh);
    }

    private void sendUserLogoutBroadcast(){
        Intent intentBroadcastFresh = new Intent();
        intentBroadcastFresh.setAction("action.user.logout");
        mContext.sendBroadcast(intentBroadcastFresh);
    }

    public static boolean isWXAppInstalledAndSupported(IWXAPI api) {
        return api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
    }

}
