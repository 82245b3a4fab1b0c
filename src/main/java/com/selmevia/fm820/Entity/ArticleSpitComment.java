/*
 * Holds two comment lists, mycomments and hotcomments, each starting empty so callers can iterate
 * them without null checks.
 */
package com.selmevia.fm820.Entity;

import java.util.ArrayList;
import java.util.List;

public class ArticleSpitComment extends BaseEntity {

    public List<ArticleSplitContent> mycomments = new ArrayList<>();
    public List<ArticleSplitContent> hotcomments = new ArrayList<>();

}
