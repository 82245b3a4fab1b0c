/*
 * Integer flags that tell named users from anonymous ones, as 0 and 1.
 */
package com.selmevia.fm820.common.parameter;

/**
 * 用户类型
 */
public interface UserType {

    public static final int USER_ANONYMOUS_NO = 0;//普通用户
    public static final int USER_ANONYMOUS = 1;//匿名用户



}
