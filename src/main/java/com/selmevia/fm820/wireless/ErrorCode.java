package com.selmevia.fm820.wireless;

/**
 * 错误码
 */
public interface ErrorCode {
    /** 用户已经存在 */
    public static final int USER_ALREADY_EXIST = 9993;
    /** 用户名或密码错误 */
    public static final int USER_PWD_ERROR = 9995;
    /** 用户不存在（登录时，帐号名不存在） */
    public static final int USER_NOT_EXIST = 9996;
}
