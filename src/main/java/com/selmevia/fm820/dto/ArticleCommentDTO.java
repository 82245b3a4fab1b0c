/*
 * Carries a list of ArticleComment objects with a separate long count; the list starts empty
 * rather than null.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.ArticleComment;
import com.selmevia.fm820.Entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentDTO extends BaseEntity {
	public List<ArticleComment> comments=new ArrayList<ArticleComment>();
	/**
	 * Nothing ties this to comments.size(); it is set independently of the list.
	 */
	public long count;
}
