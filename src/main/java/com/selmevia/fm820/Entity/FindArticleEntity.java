/*
 * An article shown in the find list, together with its comments. Every string except id defaults
 * to empty, and comments starts as an empty list.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;

public class FindArticleEntity extends BaseEntity {

	public String id;

	public String title = "";

	public String post = "";

	public String publishtime = ""; // 发布时间

	public int dayorder;

	public boolean isread = false;

	public String weekorder = "";

	public String block_name = ""; // 版块名字

	public long readcount;

	public boolean isfavorite = false;

	public String block_id = "";

	public String descs ="";

	public ArrayList<CommentEntity> comments = new ArrayList<CommentEntity>();

}
