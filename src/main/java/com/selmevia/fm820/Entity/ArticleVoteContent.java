/*
 * One vote option, with its count as a double, whether the user voted for it, and a separate
 * isSelected flag.
 */
package com.selmevia.fm820.Entity;

public class ArticleVoteContent extends BaseEntity {

    public String option_id;
    public String option_title;
    public String option_posturl;
    public double votecount;
    public boolean votedthis;
    public boolean isSelected;
}
