/*
 * Holds the list of find-page vote items, which starts empty.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;

public class FindVoteModel extends BaseEntity {

  public ArrayList<FindVoteEntity> fm820vote = new ArrayList<FindVoteEntity>();
}
