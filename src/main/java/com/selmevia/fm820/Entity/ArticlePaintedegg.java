/*
 * Plain string fields for one item: ids, two poster fields, a description, a publish time and a
 * validity value kept as text.
 */
package com.selmevia.fm820.Entity;

public class ArticlePaintedegg extends BaseEntity{

    public String id;

    public String status_id;

    public String post;

    public String postshare;

    public String descs;

    public String publishtime;

    public String valid;

}
