/*
 * Carries friend entries in list, with the int paging fields total, page and pagesize; the ints
 * default to 0 and the list to empty.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.BaseEntity;
import com.selmevia.fm820.Entity.FriendEntity;

import java.util.ArrayList;
import java.util.List;

public class FriendsDTO extends BaseEntity {
	public List<FriendEntity> list=new ArrayList<FriendEntity>();
	public int total;
	public int page;
	public int pagesize;
}
