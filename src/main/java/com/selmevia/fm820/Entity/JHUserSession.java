/*
 * Keeps the logged-in user's state in static fields behind a singleton, so every caller sees the
 * same values. login fills them, saves the WeChat unionid to shared preferences, and saves a
 * UserInfoEntity through SaveObjectUtil. loginout and clearUserSession blank the fields and save
 * null under that same key, and loginout also broadcasts a logout intent. isLogin checks only sid.
 */
package com.selmevia.fm820.Entity;

import android.content.Intent;
import android.util.Log;

import com.selmevia.fm820.frame.FMApplication;
import com.selmevia.fm820.utils.SaveObjectUtil;
import com.selmevia.fm820.utils.SharedPreferencesUtils;
import com.selmevia.fm820.utils.StringUtils;

import java.io.Serializable;

public class JHUserSession implements Serializable {

    /**
     * Created only inside shareInstance; the session data itself lives in the static fields below.
     */
    private static JHUserSession instance;
    public static WeChatUserInfo wechatuser;

    public static String userPhoneNumber = "";                        //用户手机号

    /**
     * isLogin reads this field alone. It is empty until login runs, and empty again after either
     * clearing method.
     */
    public static String sid = "";                        //登录令牌

    public static String userId = "";                        //用户ID

    public static String nickName = "";

    public static String avatar = "";

    private JHUserSession() {

    }

    /**
     * Synchronized so only one instance is created; whenever no user is held (first use, after
     * logout), the shared nickname and avatar start from a new WeChatUserInfo.
     */
    public static synchronized JHUserSession shareInstance() {
        if (instance == null) {
            instance = new JHUserSession();
        }
        if (instance.wechatuser == null) {
            wechatuser = new WeChatUserInfo();
            nickName = wechatuser.nickname;
            avatar = wechatuser.headimgurl;
        }
        return instance;
    }

    public static boolean isLogin() {
        if (!StringUtils.isBlank(sid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Although written through this, every field is static, so these assignments change what all
     * callers see; the sid parameter shadows the field, hence this.sid. weChatUserInfo must not be
     * null, since its fields are read at once. The fields are set first because the UserInfoEntity
     * copies userId and sid from them.
     */
    public void login(WeChatUserInfo weChatUserInfo, String phone, String sid, String userid) {
        this.wechatuser = weChatUserInfo;
        this.userPhoneNumber = phone;
        this.sid = sid;
        this.nickName = weChatUserInfo.nickname;
        this.avatar = weChatUserInfo.headimgurl;
        this.userId = userid;
        Log.e("==", "==JhuserSession:userid:" + this.userId);

        SharedPreferencesUtils.getInstance().putString("user_auto_login_token",  weChatUserInfo.unionid);

        UserInfoEntity userInfoEntity = new UserInfoEntity();

        userInfoEntity.user_id = this.userId;
        userInfoEntity.sid = this.sid;
        userInfoEntity.avatar = weChatUserInfo.headimgurl;
        userInfoEntity.nickname = weChatUserInfo.nickname;
        userInfoEntity.phonenumber = phone;

        SaveObjectUtil.saveObject("user_info_entity_key", userInfoEntity);
    }

    /**
     * Does the same clearing as clearUserSession, then broadcasts the action.user.logout intent
     * through the application.
     */
    public void loginout() {
        this.wechatuser = null;
        this.userPhoneNumber = "";
        this.sid = "";
        this.nickName = "";
        this.avatar = "";
        this.userId = "";
        Intent logoutIntent = new Intent();
        logoutIntent.setAction("action.user.logout");
        FMApplication.getApplication().sendBroadcast(logoutIntent);

        SaveObjectUtil.saveObject("user_info_entity_key", null);
    }

    public void clearUserSession() {
        this.wechatuser = null;
        this.userPhoneNumber = "";
        this.sid = "";
        this.nickName = "";
        this.avatar = "";
        this.userId = "";
        SaveObjectUtil.saveObject("user_info_entity_key", null);
    }

}
