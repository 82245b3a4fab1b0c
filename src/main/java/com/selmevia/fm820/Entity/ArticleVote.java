/*
 * Carries a vote-type article's list data, with a static factory that builds one from eight
 * values.
 */
package com.selmevia.fm820.Entity;

public class ArticleVote extends BaseEntity {
    public String fm820vote_id;

    public String publishtime;

    public String vote_id;

    /**
     * Defaults to empty, but the factory always assigns its block_name argument, so passing null
     * there replaces the default.
     */
    public String block_name = "";

    public String block_id;

    public String readcount;

    public boolean isfavorite;

    public boolean isread;

    /**
     * Builds a new ArticleVote and assigns each argument to the field of the same name. Every
     * field of the class is set this way, so no default survives except through the arguments.
     */
    public static ArticleVote cloneObjectArticleVote(String fm820vote_id,
                                                     String publishtime,
                                                     String vote_id,
                                                     String block_id,
                                                     String block_name,
                                                     String readcount,
                                                     boolean isfavorite,
                                                     boolean isread) {
        ArticleVote articleVote = new ArticleVote();
        articleVote.fm820vote_id = fm820vote_id;
        articleVote.publishtime = publishtime;
        articleVote.vote_id = vote_id;
        articleVote.block_id = block_id;
        articleVote.block_name = block_name;
        articleVote.readcount = readcount;
        articleVote.isfavorite = isfavorite;
        articleVote.isread = isread;
        return articleVote;
    }

}
