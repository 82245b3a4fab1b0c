/*
 * One feedback exchange: the user's text, date and avatar, plus an automatic reply whose text has
 * a default.
 */
package com.selmevia.fm820.Entity;

public class FeedbackEntity extends BaseEntity {

	public String autoAnswerContent = "谢谢!";

	public String autoAnswerDate;

	public String userFeedbackContent;

	public String userHead;

	public String userFeedbackDate;

}
