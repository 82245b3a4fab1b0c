/*
 * Wraps ArticleRead entries in the field read, which starts as an empty list rather than null.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.ArticleRead;
import com.selmevia.fm820.Entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleReadDTO extends BaseEntity {
public List<ArticleRead> read=new ArrayList<ArticleRead>();
}
