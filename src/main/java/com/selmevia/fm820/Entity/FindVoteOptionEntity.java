/*
 * Describes a vote's title, texts, poster and type, with an options list that starts empty; all
 * strings default to empty.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;

public class FindVoteOptionEntity extends BaseEntity {

  public String vote_id = "";

  public String title = "";

  public String descs = "";

  public String content = "";

  public String post = "";

  public String createtime = "";

  public String type_id = "";

  public ArrayList<OptionEntity> options = new ArrayList<OptionEntity>();

}
