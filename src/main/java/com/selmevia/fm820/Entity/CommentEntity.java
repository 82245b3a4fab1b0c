package com.selmevia.fm820.Entity;

public class CommentEntity extends BaseEntity {

	public String anonymous = ""; // 是否匿名

	public String createtime = ""; // 创建时间

	public String id = ""; //主键id，用户的评论id

	public String valid = ""; //是否有效

	/**
	 * rank is a String, so compare it with "0" or "1", not with numbers.
	 */
	public String rank = ""; // 评论级别 0 时为第一级别，1 时为第2级别

	public String nickname = ""; // 用户别名

	public String user_id = ""; //用户id

	public String informations = ""; //用户评论信息

	public String avatar = ""; //用户头像

}
