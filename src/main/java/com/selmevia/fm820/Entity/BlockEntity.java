/*
 * One content block's id, name, order, description and image urls, all strings defaulting to
 * empty.
 */
package com.selmevia.fm820.Entity;

public class BlockEntity extends BaseEntity {

    public String id = "";

    public String name = "";

    public String order = "";

    public String descs = "";

    public String posturl = "";

    public String iconurl = "";

}
