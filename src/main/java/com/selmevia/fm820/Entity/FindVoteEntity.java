/*
 * A vote item on the find page. Its option details sit in a nested FindVoteOptionEntity created
 * with it, and its strings default to empty.
 */
package com.selmevia.fm820.Entity;

public class FindVoteEntity extends BaseEntity {

  public String fm820vote_id = "";

  public String publishtime = "";

  public boolean isread = false;

  public int dayorder;

  public String block_name = "";

  public String vote_id = "";

  public boolean isfavorite = false;

  public long readcount;

  public String block_id = "";

  public FindVoteOptionEntity findVoteOptionEntity = new FindVoteOptionEntity();

}
