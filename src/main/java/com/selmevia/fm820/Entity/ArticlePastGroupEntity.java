/*
 * One group of past articles. Its five date strings default to empty and its article list starts
 * empty, so none of them is null when left untouched.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;

public class ArticlePastGroupEntity extends BaseEntity {

    public String initdate = "";

    public String startdate = "";

    public String enddate = "";

    public String existdate = "";

    public String existbeforedate = "";

    public ArrayList<ArticlePastEntity> article = new ArrayList<ArticlePastEntity>();

}
