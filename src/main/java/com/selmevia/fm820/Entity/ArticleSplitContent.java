/*
 * Fields of one comment entry; every field is a string except anonymous, which is an int flag.
 */
package com.selmevia.fm820.Entity;

public class ArticleSplitContent extends BaseEntity {

    public String id;
    public String createtime;
    public String rank;
    public String content_id;
    public String valid;
    public String user_id;
    public int anonymous;
    public String informations;
    public String block_id;
    public String avatar;

}
