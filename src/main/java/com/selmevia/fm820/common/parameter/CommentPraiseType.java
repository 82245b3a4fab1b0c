/*
 * Integer codes that tell whether a like targets a comment or an article.
 */
package com.selmevia.fm820.common.parameter;

/**
 * 点赞类型
 */
public interface CommentPraiseType {

    public static final int PRAISE_TYPE_COMMENT = 1;//评论点赞
    public static final int PRAISE_TYPE_ARTICLE = 2;//专题点赞

}
