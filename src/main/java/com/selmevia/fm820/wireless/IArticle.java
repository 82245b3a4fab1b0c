package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

/**
 * Article endpoints. Every result comes back through a JHViewSenderCallback whose type T the
 * caller picks. Ids and paging values are passed as strings. getArticleComments is overloaded:
 * one form also takes skip and limit, the other only contentId and blockId, so the argument count
 * chooses the request.
 */
public interface IArticle {

	<T> void articleList(String userId,String sid, JHViewSenderCallback<T> successCallback);

	<T> void getArticleConfig(JHViewSenderCallback<T> successCallback);
	
	<T> void getArticleSpits(String userId,String sid,String contentId, String blockId, String skip,String limit,
			JHViewSenderCallback<T> successCallback);

	<T> void addArticleVote(String userId, String voteId, String optionId,
			JHViewSenderCallback<T> successCallback);

	<T> void getArticleVoteQuery(String userId, String sid,
			JHViewSenderCallback<T> successCallback);

	<T> void getArticleVote(String voteId, String userId, String sid,
			JHViewSenderCallback<T> successCallback);

	<T> void getArticleDetails(String articleId,
			JHViewSenderCallback<T> successCallback);

	<T> void readArtile(String userId, String sid, String contentId,
			String blockId, JHViewSenderCallback<T> successCallback);

	<T> void getArticleReadSummary(JHViewSenderCallback<T> successCallback);

	<T> void getArticleReadRecord(String userId, String sid,
			JHViewSenderCallback<T> successCallback);
	
	/**
	 * 获取点睛
	 */
	<T> void getArticleSqit(String userId,String sid,
			JHViewSenderCallback<T> successCallback);
	
	/**
	 * 点睛评论
	 */
	<T> void addAritcleComment(String userId, String sid, String contentId,
			 String blockId, int anonymous, String informations,
			JHViewSenderCallback<T> successCallback);

	/**
	 * 分页获得文章评论
	 */
	<T> void getArticleComments(String contentId, String blockId, String skip, String limit,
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
	<T> void getArticleComments(String contentId, String blockId,
			JHViewSenderCallback<T> successCallback);

	<T> void getArticlePaintedegg(JHViewSenderCallback<T> successCallback);
}
