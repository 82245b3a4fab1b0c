/*
 * Returns vote records in the list result, which starts as an empty list rather than null.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.ArticleVoteRecord;
import com.selmevia.fm820.Entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleVoteRecordDTO extends BaseEntity {

	
	public List<ArticleVoteRecord> result=new ArrayList<ArticleVoteRecord>();
}
