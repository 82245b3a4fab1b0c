/*
 * The stored user record that JHUserSession.login fills with user id, sid, avatar, nickname and
 * phone. phonenumber is the only field without an empty default.
 */
package com.selmevia.fm820.Entity;

public class UserInfoEntity extends BaseEntity {
    public String baseuser_id = "";
    public String base_id = "";
    public String wechat = "";
    public String phonenumber;
    public String user_id = "";
    public String sid = "";
    public String nickname = "";
    public String avatar = "";
}
