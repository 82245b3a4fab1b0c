package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

/**
 * Article endpoints. Every result comes back through a JHViewSenderCallback whose type T the
 * caller picks. Ids, dates, page numbers and flags are all passed as strings. getArticleComments
 * is overloaded: one form takes userId and a page count, the other only articleId and pageIndex,
 * so the argument count chooses the request.
 */
public interface IArticle {

	<T> void articleList(String date,String isVote, JHViewSenderCallback<T> successCallback);

	<T> void getArticleConfig(JHViewSenderCallback<T> successCallback);
	
	<T> void getArticleSpits(String userId,String begineTime,String endTime, String pageIndex, String pageSize,String sid,
			JHViewSenderCallback<T> successCallback);

	<T> void addArticleVote(String userId, String sessionId, String voteId,
			JHViewSenderCallback<T> successCallback);

	<T> void getArticleVoteQuery(String userId, String voteId,
			JHViewSenderCallback<T> successCallback);

	<T> void getArticleVote(String userId, String sessionId, String voteId,
			JHViewSenderCallback<T> successCallback);

	<T> void getArticleDetails(String articleId,
			JHViewSenderCallback<T> successCallback);

	<T> void readArtile(String articleId, String userId, String sid,
			String endtime, JHViewSenderCallback<T> successCallback);

	<T> void getArticleReadSummary(JHViewSenderCallback<T> successCallback);

	<T> void getArticleReadRecord(String date, String userId,
			JHViewSenderCallback<T> successCallback);
	
	/**
	 * 获取点睛
	 */
	<T> void getArticleSqit(String userId,String sid,
			JHViewSenderCallback<T> successCallback);
	
	/**
	 * 点睛评论
	 */
	<T> void addAritcleComment(String articleId, String userId, String sessionId,
			 String content, int commentType, String replyId,
			JHViewSenderCallback<T> successCallback);

	/**
	 * 分页获得文章评论
	 */
	<T> void getArticleComments(String articleId, String userId, String pageIndex, String pageCount,
			JHViewSenderCallback<T> successCallback);

	/**
	 * 文章点赞
	 */
	<T> void addArticleCommentPrise(String userId, String sid, String objectId, int commentType,
			JHViewSenderCallback<T> successCallback);

	<T> void loadSudokuPicture(
			JHViewSenderCallback<T> successCallback);
	
	/**
	 * 获得文章评论
	 */
	<T> void getArticleComments(String articleId, String pageIndex,
			JHViewSenderCallback<T> successCallback);

	<T> void getArticlePaintedegg(JHViewSenderCallback<T> successCallback);
}
