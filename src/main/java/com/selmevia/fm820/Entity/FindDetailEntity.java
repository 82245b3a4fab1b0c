/*
 * Detail of one find item, combining article and vote fields. Its two nested entities are created
 * up front, so they are not null until reassigned.
 */
package com.selmevia.fm820.Entity;

public class FindDetailEntity extends BaseEntity {

  public String id;

  public String title = "";

  public String post = "";

  public String publishtime = "";

  public int dayorder;

  public String weekorder = "";

  public String block_name = "";

  public long readcount;

  public String block_id = "";

  public String descs = "";

  public String fm820vote_id = "";

  public boolean isread = false;

  public String vote_id = "";

  public boolean isfavorite = false;

  public String content = "";

  public String type_id = "";

  public String createtime = "";

  public FindArticleEntity findArticleEntity = new FindArticleEntity();

  public FindVoteEntity findVoteEntity = new FindVoteEntity();

  public enum ArticleType {
    NORMAL_ARTICLE, // 普通文章
    COMMENT_ARTICLE, // 带评论文章
    VOTE_ARTICLE // 投票文章
  }

  /**
   * Defaults to NORMAL_ARTICLE, so an entity whose type is never set reads as a plain article.
   */
  public ArticleType articleType = ArticleType.NORMAL_ARTICLE;
}
