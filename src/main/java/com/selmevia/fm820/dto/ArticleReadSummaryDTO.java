/*
 * Holds a single string field, sum, which defaults to null.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.BaseEntity;

public class ArticleReadSummaryDTO extends BaseEntity {
public String sum;
}
