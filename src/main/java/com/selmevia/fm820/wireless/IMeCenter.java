/*
 * Declares user-centre endpoints: favourites, feedback, logout, version checks, read records, past
 * articles, invoices and tickets. Every result comes back through the JHViewSenderCallback passed
 * last. Ids, session tokens, paging values and dates are all strings. Some methods take a raw
 * JHViewSenderCallback, so their type parameter T is not tied to the callback.
 */
package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

public interface  IMeCenter{

	/**
	 * skip and limit are strings giving the offset and the page size.
	 */
	public <T> void getFavouriteList(String userId,String sessionId,String skip,String limit
			,JHViewSenderCallback<T> successCallback);

	/**
	 * blockId is passed as a string, like every other parameter here.
	 */
	public <T> void addFavouriteList(String userId,String sessionId,String articleId,String blockId,JHViewSenderCallback<T> successCallback);

	/**
	 * Takes the same four identifiers as addFavouriteList, so an item is cancelled by article and
	 * block.
	 */
	public <T> void cancelFavouriteList(String userId,String sessionId,String articleId,String blockId,JHViewSenderCallback<T> successCallback);

	/**
	 * Unlike cancelFavouriteList, this removes an entry by its favourite id, not by article and
	 * block.
	 */
	public <T> void deleteFavourites(String userId,String sessionId,String favoriteId
			,JHViewSenderCallback<T> successCallback);

	public <T> void addFeedback(String platformId, String content,
			String userId, String sessionId, JHViewSenderCallback<T> successCallback);

	public <T> void loginOut(String userId,String sid,JHViewSenderCallback<T> successCallback);

	public <T> void versionUpdate(String platformId, JHViewSenderCallback successCallback);

	/**
	 * Takes only a wechat value, while IUserLogin.userAutoLogin takes a userId and sid.
	 */
	public <T> void autoLogin(String wechat, JHViewSenderCallback successCallback);

	/**
	 * The list argument travels as one pre-built string; this interface does not fix its format.
	 */
	public <T> void readInit(String userid, String sessionid, String list, JHViewSenderCallback callback);

	public <T> void contentListDate(String userId, String sid, String date, JHViewSenderCallback jhViewSenderCallback);

	public <T> void pastArticleList(String userId, String sid, String date, JHViewSenderCallback jhViewSenderCallback);

	/**
	 * Twelve string parameters in fixed order. The compiler cannot catch two swapped arguments,
	 * such as address and registerAddress.
	 */
	public <T> void applyInvoice(String userid, String sid, String orderId, String receiptType, String receiptTitle, String identifyNumber, String address, String registerPhone, String bank, String bankAccount, String registerAddress, String receiptComment, JHViewSenderCallback jhViewSenderCallback);

	public <T> void getWeekRecorder(String userId,String sessionId,JHViewSenderCallback<T> successCallback);

	public <T> void checkInvoice(String orderId, JHViewSenderCallback jhViewSenderCallback);

	public <T> void getTicketList(String userid, String sid, JHViewSenderCallback jhViewSenderCallback);
}
