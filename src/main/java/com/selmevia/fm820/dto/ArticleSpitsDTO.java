/*
 * Carries ArticleComment objects under spitslists plus a separate long count; the list starts
 * empty.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.ArticleComment;
import com.selmevia.fm820.Entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleSpitsDTO extends BaseEntity {
	public List<ArticleComment> spitslists=new ArrayList<ArticleComment>();
	public long count;
}
