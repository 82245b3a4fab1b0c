/*
 * A vote record: id, title, poster url, a long count, and isvoted kept as a string.
 */
package com.selmevia.fm820.Entity;

public class ArticleVoteRecord extends BaseEntity {

    public String id;

    public String isvoted;

    public String title;

    public long count;

    public String posturl;

}
