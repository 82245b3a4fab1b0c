/*
 * Describes one vote for display: its ids, title, block fields, option list, post and content
 * text, and the caller's voted and favorite flags.
 */
package com.selmevia.fm820.dto;

import com.selmevia.fm820.Entity.ArticleVoteContent;
import com.selmevia.fm820.Entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleVoteInfoDTO extends BaseEntity {
public String type_id;
public String vote_id;
/**
 * Defaults to an empty string, unlike type_id and vote_id, which start null.
 */
public String fm820vote_id="";
/**
 * 标题
 */
public String title="";
/**
 * Declared as a double, so it defaults to 0.0.
 */
public double allvotecount;

public String blockIconUrl;

/**
 * 阅读量。
 */
public String readCount = "0";

/**
 * 栏目id。
 */
public String block_id;

    /**
     * 栏目名称。
     */
    public String block_name;

/**
 * 投票选项
 */
public List<ArticleVoteContent> options= new ArrayList<ArticleVoteContent>();
public String descs;


public boolean ivoted;

public String post;

public String content;

public boolean isFavorite;

}
