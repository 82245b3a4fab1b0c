/*
 * Summary row for a past article. Strings default to empty and both flags default to false, so
 * unset values read as blank rather than null.
 */
package com.selmevia.fm820.Entity;

public class ArticlePastEntity extends BaseEntity {

    public String id = "";

    public String title = "";

    public String descs = "";

    public String post = "";

    public int dayorder;

    public String weekorder = "";

    public String publishtime = "";


    public String block_id = "";

    public String block_name = "";

    public long readcount;

    public boolean isread = false;

    public boolean isfavorite = false;


}
