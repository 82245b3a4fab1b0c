/*
 * Holds app-wide keys and values: preference and bundle keys, broadcast actions for login and
 * logout, article request parameter names, third-party app ids and secrets, and activity request
 * codes.
 */
package com.selmevia.fm820.utils;

public class Constants {

    /**用户自动登录参数*/
    public static final String USER_AUTO_LOGIN_TOKEN = "user_auto_login_token";

    /**
     * Names used for the downloaded update package.
     */
    public static final String APP_UPDATE_FOLDER = "app_update_folder";
    public static final String APP_UPDATE_NAME = "fm820_update.apk";

    public static final String USER_INFO_ENTITY_KEY = "user_info_entity_key";
    /** 广播Action ====》发出登录成功的广播*/
    public static final String BROADCAST_ACTION_USER_LOGIN = "action.user.login";
    public static final String BROADCAST_ACTION_USER_LOGOUT = "action.user.logout";

    /** 文章，参数*/
    public static final String ORDER = "order";
    public static final String BLOCK = "block";
    public static final String STATUS_NOTICE = "status_notice";

    /** 短信验证 appId && secret*/
    public static final String SMS_APP_ID = "YOUR_SMS_APP_ID";
    public static final String SMS_APP_SECRET = "YOUR_SMS_APP_SECRET";

    /**发文章请求码 && 票据编辑请求码 */
    public static final int ARTICLE_REQUEST_CODE = 256;
    /**
     * The two request codes differ (256 and 264), so results from article posting and from invoice
     * editing can be told apart.
     */
    public static final int INVOICE_REQUEST_CODE = 264;


    /** 微信的id和secret */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

}
