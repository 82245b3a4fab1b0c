/*
 * Result of binding a phone: three id and token strings, each empty by default.
 */
package com.selmevia.fm820.Entity;

public class BindPhoneEntity extends BaseEntity {
    public String baseuser_id = "";
    public String user_id = "";//用户ID
    public String sid = "";//令牌

}
