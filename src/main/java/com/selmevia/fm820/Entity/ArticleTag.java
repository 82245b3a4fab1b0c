/*
 * One tag entry: id, category, option text and a numeric configid.
 */
package com.selmevia.fm820.Entity;

public class ArticleTag extends BaseEntity {
    public String id;

    public String category;

    public String option;

    public int configid;

}
