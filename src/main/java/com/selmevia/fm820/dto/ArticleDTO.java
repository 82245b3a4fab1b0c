/*
 * Holds articles in an ArrayList that is created empty, so it is not null at construction.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.BaseEntity;

import java.util.ArrayList;

public class ArticleDTO extends BaseEntity {
	public ArrayList<Article> article=new ArrayList<Article>();
}
