/*
 * Profile-style record with tags as a string array, create and publish times as longs, gender as
 * an int, a like flag, and share and like counts.
 */
package com.selmevia.fm820.Entity;

public class FriendEntity extends BaseEntity{

    public String id;

    public String name;

    public String poster;

    public String[] tags;

    public String description;

    public long create_time;

    public long publish_time;

    public int gender;
    public boolean islike;

    public int share_count;
    public int comm_like_count;
    public String title;
}
