/*
 * One vote option's poster, title and id, each defaulting to empty.
 */
package com.selmevia.fm820.Entity;

public class OptionEntity extends BaseEntity {

	public String optionpost = "";

	public String optiontitle = "";

	public String option_id = "";

}
