/*
 * Wraps the single comment_id string of a comment.
 */
package com.selmevia.fm820.Entity;

public class ArticleCommentId extends BaseEntity {

    public String comment_id;
}
