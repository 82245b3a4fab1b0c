/*
 * A dated group of favourites. The constructor fixes the group title, and the child list is
 * attached afterwards through the setter.
 */
package com.selmevia.fm820.Entity;

import java.util.List;

public class FavouriteGroupEntity extends BaseEntity {
    private String date = "";//分组标题
    /**
     * Null until setFavouriteEntites runs. The setter stores the caller's own list, so later
     * changes to that list show here.
     */
    private List<FavouriteEntity> list;

    public FavouriteGroupEntity(String date) {
        this.date = date;
    }

    public List<FavouriteEntity> getChildEntities() {
        return list;
    }

    public void setFavouriteEntites(List<FavouriteEntity> childEntities) {
        this.list = childEntities;
    }

    public String getGroupName() {
        return date;
    }

}
