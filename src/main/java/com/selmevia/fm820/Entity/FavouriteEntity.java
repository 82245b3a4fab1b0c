/*
 * One favorited article with ids, dayorder, times, texts, a long read count and three flags.
 */
package com.selmevia.fm820.Entity;

public class FavouriteEntity extends BaseEntity {

    public String favorite_id = "";

    public String content_id = "";

    public int dayorder;

    public String block_id = "";

    public String createtime = "";

    public String title = "";

    public String posturl = "";

    public String block_name = "";

    /**
     * Defaults to true, unlike the favorite flags on the other article entities here, which
     * default to false or are left unset.
     */
    public boolean isfavorite = true;

    public boolean isSelected;

    public String descs ="";

    public boolean isread;

    public long readcount;

}
