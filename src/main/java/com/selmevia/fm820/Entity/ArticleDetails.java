/*
 * Pairs an article id with its full content string.
 */
package com.selmevia.fm820.Entity;

public class ArticleDetails extends BaseEntity{

    public String id;

    public String content;

}
