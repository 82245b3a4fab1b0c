/*
 * Holds one shared article's text, title, ordering, block and publish fields, plus a single
 * ArticleSpitComment and the per-user read and favorite flags.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.ArticleSpitComment;
import com.selmevia.fm820.Entity.BaseEntity;

public class ArticleSpitDTO extends BaseEntity {

	public String id;

	public String post;// 分享的内容

	public String title;// 文章标题

	public int dayorder;// 当天文章第几篇

	/**
	 * Kept as a String, while dayorder is an int.
	 */
	public String weekorder;// 本栏目下的第几篇

	/**
	 * 阅读量。
	 */
	public String readCount = "0";

	public String block_id;

	public String block_name;

	public String publishtime;

	public String descs;

	/**
	 * A single comment object, not a list.
	 */
	public ArticleSpitComment comments;

	/**
	 * 是否已读。
	 */
	public boolean isread;

	/**
	 * 是否收藏过。
	 */
	public boolean isfavorite;

}
