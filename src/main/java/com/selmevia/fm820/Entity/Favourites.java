/*
 * Wraps the list of favourite groups, which starts empty.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;

public class Favourites extends BaseEntity{

    public ArrayList<FavouriteGroupEntity> favorites = new ArrayList<FavouriteGroupEntity>();

}
