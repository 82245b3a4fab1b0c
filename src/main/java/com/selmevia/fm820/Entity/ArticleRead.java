/*
 * Identifies a read article by content id, block id and its dayorder number.
 */
package com.selmevia.fm820.Entity;

public class ArticleRead extends BaseEntity {

    public String content_id;
    public String block_id;
    public int dayorder;

}
