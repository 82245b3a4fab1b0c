/*
 * Public fields of one comment on an article; anonymous is an int flag and numbers is a long
 * count.
 */
package com.selmevia.fm820.Entity;

public class ArticleComment extends BaseEntity {

    public String id;
    public String content_id;
    public String block_id;
    public String createtime;
    public int anonymous;
    public String nickname;
    public String user_id;
    public String avatar;
    public String informations;
    public long numbers;
}
