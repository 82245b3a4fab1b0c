/*
 * User record holding phone, the unionid noted beside wechat, nickname, avatar, ids and sid, all
 * empty by default.
 */
package com.selmevia.fm820.Entity;

public class UserAutoEntity extends BaseEntity{
    public String baseuser_id = "";
    public String phonenumber = "";//手机号码
    public String wechat = "";//unionid
    public String nickname = "";
    public String avatar = "";
    public String user_id = "";
    public String sid = "";

}
