/*
 * Holds the list of find-page articles, which starts empty.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;

public class FindArticleModel extends BaseEntity {

	public ArrayList<FindArticleEntity> article = new ArrayList<FindArticleEntity>();

}
