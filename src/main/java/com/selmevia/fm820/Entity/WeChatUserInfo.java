/*
 * Holds the unionid, nickname and avatar URL of a WeChat user; the static factory fills only
 * nickname and avatar, so unionid keeps its empty-string default.
 */
package com.selmevia.fm820.Entity;

/**
 * 微信用户信息（/sns/userinfo 返回的字段，Gson 解析）
 */
public class WeChatUserInfo extends BaseEntity {

    /** 用户在开放平台下的唯一标识 */
    public String unionid = "";
    public String nickname = "";
    /** 头像地址 */
    public String headimgurl = "";

    /**
     * 用账号登录返回的昵称和头像组装一个用户信息
     */
    public static WeChatUserInfo cloneWeChatUserInfoObject(String nickname, String headimgurl) {
        WeChatUserInfo info = new WeChatUserInfo();
        info.nickname = nickname;
        info.headimgurl = headimgurl;
        return info;
    }
}
