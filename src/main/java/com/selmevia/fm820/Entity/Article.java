/*
 * Carries one article's list data: ids, texts, cover, pictures, ordering, block, read count and
 * read and favorite flags, plus a static factory that fills the common subset of those fields.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;

public class Article extends BaseEntity {

    public String id;

    public String title;

    public String descs;

    /**
     * Starts as an empty string, but cloneArticleObject overwrites it with whatever it is passed,
     * null included.
     */
    public String post = "";

    public ArrayList<SudokuPictureEntity> picture_list = new ArrayList<>();

    public int dayorder;

    public String weekorder;

    public String publishtime;

    public String block_name;

    public String readcount;

    public boolean isfavorite;

    public boolean isread;

    public String block_id;

    public String blockIconUrl;

    public String content;

    public int type;

    /**
     * Copies the ten arguments into a new Article. weekorder, publishtime, blockIconUrl, content
     * and type keep their defaults of null or 0, and picture_list stays the new empty list.
     */
    public static Article cloneArticleObject(String id,
                                             String block_id,
                                             String title,
                                             String descs,
                                             String post,
                                             int dayorder,
                                             String block_name,
                                             String readcount,
                                             boolean isfavorite,
                                             boolean isread) {
        Article article = new Article();
        article.id = id;
        article.title = title;
        article.descs = descs;
        article.post = post;
        article.dayorder = dayorder;
        article.block_id = block_id;
        article.block_name = block_name;
        article.readcount = readcount;
        article.isfavorite = isfavorite;
        article.isread = isread;
        return article;
    }

}
