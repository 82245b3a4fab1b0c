/*
 * One picture in a list: an int id and a link that defaults to empty.
 */
package com.selmevia.fm820.Entity;

public class SudokuPictureEntity extends BaseEntity {
    public int picture_list_id;
    public String link = "";
}
