/*
 * Holds the fields of an access-token response as public strings; expires_in is kept as text, not
 * a number.
 */
package com.selmevia.fm820.Entity;

public class AccessToken extends BaseEntity{

    public String unionid;
    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;

}
